package com.elmevel.sony360ramobile

/**
 * Settings of the app's environment.
 */
object AppConfigEnvironment {
    /** Chat sending is slowed down as the incoming message rate grows (AppSyncClient.reconfigure). */
    const val useChatScaling = true
}
