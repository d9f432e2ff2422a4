package com.elmevel.sony360ramobile.notificationPlayerControl

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** The player's media notification (the controls shown while casting); hide() takes it away. */
class NotificationPlayerControlViewModel(private val context: Context) {
    fun hide() = NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)

    companion object {
        const val NOTIFICATION_ID = 360
    }
}
