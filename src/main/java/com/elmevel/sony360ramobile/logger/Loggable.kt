package com.elmevel.sony360ramobile.logger

import android.util.Log

/** A class that logs under its own name with debug() and error(). */
interface Loggable

fun Loggable.debug(message: String) {
    Log.d(javaClass.simpleName, message)
}

fun Loggable.error(message: String, throwable: Throwable?) {
    Log.e(javaClass.simpleName, message, throwable)
}
