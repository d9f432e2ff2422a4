package com.elmevel.sony360ramobile.logger

import android.util.Log

/** The app's log: messages go to the device log under the "AC" tag at their level. */
class ApplicationLogger {

    fun logD(message: String) = logMessage(message, LogLevel.DEBUG)

    fun logMessage(message: String, logLevel: LogLevel) {
        when (logLevel) {
            LogLevel.DEBUG -> Log.d(TAG, message)
            LogLevel.ERROR -> Log.e(TAG, message)
        }
    }

    private companion object {
        const val TAG = "AC"
    }
}
