/*
 * Stand-in for the push platform (FCM, a host service): delivers a token or a message to the app's
 * messaging service, found in the manifest by the MESSAGING_EVENT intent filter, as the platform would.
 */
package com.elmevel.stubs

import android.app.Service
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.UUID

object PushPlatform {
    private fun service(): FirebaseMessagingService {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val name = app.packageManager.queryIntentServices(intent, 0).first().serviceInfo.name
        return Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create().get() as FirebaseMessagingService
    }

    /**
     * Calls onMessageReceived on the caller's thread, unlike the platform, which uses a background
     * worker.
     */
    fun deliver(data: Map<String, String>) = service().onMessageReceived(RemoteMessage(data))

    fun newToken(): String = UUID.randomUUID().toString().also { service().onNewToken(it) }
}
