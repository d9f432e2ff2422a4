/* Stand-in for the AppSync runtime's query and mutation call (aws-android-sdk-appsync, not served). */
package com.apollographql.apollo

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

/**
 * Only enqueue here; the library's call can also be cancelled.
 */
interface GraphQLCall<T> {
    /** Sends the operation; the result reaches [callback] on a background thread. */
    fun enqueue(callback: Callback<T>)

    abstract class Callback<T> {
        abstract fun onResponse(response: Response<T>)
        abstract fun onFailure(e: ApolloException)
    }
}
