/* Stand-in for the AppSync runtime's ClearCacheException (aws-android-sdk-appsync, not served). */
package com.amazonaws.mobileconnectors.appsync

class ClearCacheException(message: String, cause: Throwable? = null) : Exception(message, cause)
