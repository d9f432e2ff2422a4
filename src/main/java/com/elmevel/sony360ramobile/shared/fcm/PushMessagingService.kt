package com.elmevel.sony360ramobile.shared.fcm

import com.elmevel.sony360ramobile.shared.cloud.userAccount.UserAccountCloudService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.koin.android.ext.android.get

/**
 * The app's entry for the push service: messages go to the PushMessagingFactory, the device's push
 * token to the cloud.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Every message goes to all three priorities; receivers filter by type.
        get<PushMessagingFactory>().onMessageReceived(PushRemoteMessageFactory.create(remoteMessage))
    }

    override fun onNewToken(token: String) {
        // A failure is only printed and nothing retries here, so the cloud keeps the old token.
        get<UserAccountCloudService>().addPushNotificationsToken(token).subscribe({}, Throwable::printStackTrace)
    }
}
