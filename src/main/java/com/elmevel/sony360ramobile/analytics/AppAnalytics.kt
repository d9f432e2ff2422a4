package com.elmevel.sony360ramobile.analytics

import android.util.Log

import com.elmevel.sony360ramobile.shared.analytics.BaseCloudAnalytics

/**
 * The player's analytics: its events go to the cloud analytics; errors are reported to the log.
 */
class AppAnalytics(cloudAnalytics: BaseCloudAnalytics) : BaseCloudAnalytics by cloudAnalytics {

    /**
     * Goes to the log only; nothing is sent to the cloud analytics.
     */
    fun logErrorEvent(throwable: Throwable, showId: String, type: String) {
        Log.e("AppAnalytics", "$type error, show $showId", throwable)
    }

    companion object {
        const val UNKNOWN_TYPE = "unknown"
        const val STREAM_ERROR = "stream"
    }
}
