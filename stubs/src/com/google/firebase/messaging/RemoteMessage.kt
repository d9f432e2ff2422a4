/* Stand-in for firebase-messaging's message (not served): the data of one push message. */
package com.google.firebase.messaging

/**
 * Built from a plain map; the library's message is built from a Bundle.
 */
class RemoteMessage(val data: Map<String, String>)
