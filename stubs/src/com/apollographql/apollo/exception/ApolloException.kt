/*
 * Stand-in for the AppSync runtime's ApolloException (aws-android-sdk-appsync, not served): the failure that an
 * operation call or a subscription reports to its callback.
 */
package com.apollographql.apollo.exception

open class ApolloException @JvmOverloads constructor(message: String, cause: Throwable? = null) : Exception(message, cause)
