package com.elmevel.sony360ramobile.shared.player.cast

import android.content.Context
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.gms.cast.framework.CastContext

/** The cast player over the app's CastContext, or null where the device has no cast framework. */
class CastPlayerProvider(private val context: Context) {

    fun getCastPlayer(): CastMediaPlayer? =
        runCatching { CastContext.getSharedInstance(context) }.getOrNull()
            ?.let { CastMediaPlayer(it, CastPlayer(it)) }
}
