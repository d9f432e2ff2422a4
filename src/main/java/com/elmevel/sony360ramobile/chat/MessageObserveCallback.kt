/*
 * Adapts an AppSync subscription on created show messages into two plain callbacks. Each response
 * carrying a message becomes a ReadMessageResponse passed to onMessage, and a failure is passed
 * with this subscription's id to onFailed.
 */
package com.elmevel.sony360ramobile.chat

import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse

/**
 * Proxy for subscription listener
 */
class MessageObserveCallback(
        private val id: String,
        private val onMessage: (ReadMessageResponse) -> Unit,
        private val onFailed: (String, ApolloException) -> Unit
) : AppSyncSubscriptionCall.Callback<MessageSubscribeSubscription.Data> {

    override fun onCompleted() {
    }

    override fun onFailure(e: ApolloException) {
        println("Failed received")

        e.printStackTrace()
        onFailed(id, e)
    }

    override fun onResponse(response: Response<MessageSubscribeSubscription.Data>) {
        val sub = response.data()?.onCreateMessageShow
        if (sub != null) {
            val showId = sub.showId?: ""
            val message = sub.content?.trim() ?: ""
            val username = sub.username?: ""
            val photoUrl = sub.profile
            // A missing timestamp yields 0; otherwise it is converted to Int and multiplied by
            // 1000 in the call below.
            val timestamp = sub.timestamp?.toInt()?.toLong() ?: 0L
            onMessage(ReadMessageResponse(showId, "", message, username, photoUrl, timestamp*1000))
        }
    }
}
