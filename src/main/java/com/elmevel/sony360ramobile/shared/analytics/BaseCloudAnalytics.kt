/*
 * Declares the analytics calls the app makes: launches, sign-in and sign-up results, shown
 * screens, app state changes, playback, QR scans and studio switches, each reporting one
 * occurrence and returning nothing.
 */
package com.elmevel.sony360ramobile.shared.analytics

import com.elmevel.sony360ramobile.shared.analytics.model.AppScreen
import com.elmevel.sony360ramobile.shared.analytics.model.AppStartSource
import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus
import com.elmevel.sony360ramobile.shared.analytics.model.PlaybackAnalyticsEventInfo
import com.elmevel.sony360ramobile.shared.analytics.model.QRCodeSource
import com.elmevel.sony360ramobile.shared.analytics.model.SignInSource

interface BaseCloudAnalytics {
    fun logAppLaunchEvent(firstLaunch: Boolean, source: AppStartSource)
    fun logSignInEvent(success: Boolean, source: SignInSource)
    fun logSignUpEvent(success: Boolean, source: SignInSource)
    fun logScreenShown(appScreen: AppScreen)
    fun logAppState(appState: EventStatus.AppState)
    fun logPlaybackEvent(eventInfo: PlaybackAnalyticsEventInfo)
    /**
     * Both ids may be null, so a scan can be logged before either is known.
     */
    fun logQRScanEvent(qrCodeSource: QRCodeSource, shareableId: String?, studioId: Long?)
    fun logSwitchStudioEvent(studioId: Long)
}
