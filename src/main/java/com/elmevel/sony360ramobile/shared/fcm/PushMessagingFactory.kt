package com.elmevel.sony360ramobile.shared.fcm

import com.elmevel.sony360ramobile.shared.fcm.PushRemoteMessageFactory.PushRemoteMessage

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Hands the push messages that reach the app to its receivers, in the order of their priority.
 */
class PushMessagingFactory {
    /**
     * One subject per priority, made up front so getValue never fails. Subscribers get only the
     * messages sent after they subscribe.
     */
    private val receivers = MessageReceiverPriority.values().associateWith { PublishSubject.create<PushRemoteMessage>() }

    /** The messages of the types in [messageFlags], or of every type when it is empty. */
    fun getMessage(messageFlags: Array<String>, priority: MessageReceiverPriority): Observable<PushRemoteMessage> =
            receivers.getValue(priority).filter { messageFlags.isEmpty() || it.data["messageType"] in messageFlags }

    /**
     * values() follows declaration order, High first. Each onNext delivers synchronously, so every
     * High receiver runs before any Medium one.
     */
    fun onMessageReceived(message: PushRemoteMessage) =
            MessageReceiverPriority.values().forEach { receivers.getValue(it).onNext(message) }
}
