/*
 * Stand-in for firebase-messaging's service (not served): the base of the app's push entry, to which the
 * push platform stand-in (stubs/server/com/elmevel/stubs/PushPlatform.kt) delivers tokens and messages.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
