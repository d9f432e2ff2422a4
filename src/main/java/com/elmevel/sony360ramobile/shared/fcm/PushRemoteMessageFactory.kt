package com.elmevel.sony360ramobile.shared.fcm

import com.google.firebase.messaging.RemoteMessage

/**
 * Makes the app's push messages from the ones the push service delivers.
 */
object PushRemoteMessageFactory {

    class PushRemoteMessage(val data: Map<String, String>)

    fun create(remoteMessage: RemoteMessage) = PushRemoteMessage(remoteMessage.data)

    /** The message types, sent as data["messageType"]. */
    enum class FCMMessage {
        ProjectAdded, ProjectUpdated, ProjectRemoved, LiveShowFinished;

        companion object {
            /**
             * Matches enum names exactly; null or an unknown type gives false. LiveShowFinished
             * does not count.
             */
            fun isProjectUpdateMessage(messageType: String?) =
                    messageType in listOf(ProjectAdded.name, ProjectUpdated.name, ProjectRemoved.name)
        }
    }
}
