package com.draratro.immersive_audio.sal;

import android.util.Log;

/**
 * Debug log of the library.
 */
final class LogUtil {
    private LogUtil() {
    }

    static void d(final String tag, final String msg) {
        // Every library log line goes through here at debug level.
        Log.d(tag, msg);
    }
}
