package com.elmevel.sony360ramobile.logger

import android.util.Log

/** The app's log: messages go to the device log under the "AC" tag at their level. */
class ApplicationLogger {

    fun logD(message: String) = logMessage(message, LogLevel.DEBUG)

    fun logMessage(message: String, logLevel: LogLevel, userEmail: String? = null) {
        val text = userEmail?.let { "$message, user - $it" } ?: message
        when (logLevel) {
            LogLevel.DEBUG -> Log.d(TAG, text)
            LogLevel.ERROR -> Log.e(TAG, text)
        }
    }

    private companion object {
        const val TAG = "AC"
    }
}
