/* Stand-in for the AppSync runtime's subscription call (aws-android-sdk-appsync, not served). */
package com.amazonaws.mobileconnectors.appsync

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

interface AppSyncSubscriptionCall<T> {
    /** Starts the subscription; each event reaches [callback] on a background thread. */
    fun execute(callback: Callback<T>)

    /** Stops the subscription; the callback hears nothing more. */
    fun cancel()

    interface Callback<T> {
        fun onResponse(response: Response<T>)
        fun onFailure(e: ApolloException)
        fun onCompleted()
    }
}
