package com.elmevel.sony360ramobile.shared

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object MainThreadDispatcher {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Always queues, even when called on the main thread. It never runs inline.
     */
    fun post(action: () -> Unit) = handler.post(action)
}
