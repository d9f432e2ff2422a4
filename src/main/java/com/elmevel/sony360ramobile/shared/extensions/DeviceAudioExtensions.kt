package com.elmevel.sony360ramobile.shared.extensions

import android.content.Context
import android.media.MediaCodecList
import com.google.android.exoplayer2.util.MimeTypes

/**
 * True when the device has a decoder for MPEG-H 3D audio (360 Reality Audio), so it plays those
 * tracks natively.
 */
fun Context.deviceSupports360Audio(): Boolean =
    MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.any { info ->
        !info.isEncoder && info.supportedTypes.any { it.equals(MimeTypes.AUDIO_MPEGH_MHM1, ignoreCase = true) }
    }
