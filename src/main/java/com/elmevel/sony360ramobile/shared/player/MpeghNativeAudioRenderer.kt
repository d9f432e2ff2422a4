/*
 * Restricts a MediaCodec audio renderer to MPEG-H audio. Formats with the MHA1 or MHM1 sample MIME
 * type go through the parent's normal capability check, and every other format is reported as an
 * unsupported type.
 */
package com.elmevel.sony360ramobile.shared.player

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.AudioSink
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.util.MimeTypes

class MpeghNativeAudioRenderer(
        context: Context, mediaCodecSelector: MediaCodecSelector, enableDecoderFallback: Boolean,
        eventHandler: Handler, eventListener: AudioRendererEventListener, audioSink: AudioSink
) : MediaCodecAudioRenderer(
        context, mediaCodecSelector, enableDecoderFallback, eventHandler,
        eventListener, audioSink) {

        /**
         * Example: an AAC track gets FORMAT_UNSUPPORTED_TYPE here even when a decoder exists,
         * while an MHM1 track gets whatever the parent returns, which may still mark it
         * unsupported.
         */
        override fun supportsFormat(mediaCodecSelector: MediaCodecSelector, format: Format): Int {
                return if (!isSonyFormat(format)) {
                        /* Ignore all but Sony audio format, including
                         * other supported audio formats */
                        FORMAT_UNSUPPORTED_TYPE
                } else super.supportsFormat(mediaCodecSelector, format)
        }

        /**
         * Only sampleMimeType is compared, so a format with no sample MIME type is not matched.
         */
        private fun isSonyFormat(format: Format): Boolean {
                // mha1 and mhm1 are the Sony formats
                return (format.sampleMimeType == MimeTypes.AUDIO_MPEGH_MHA1
                        || format.sampleMimeType == MimeTypes.AUDIO_MPEGH_MHM1)
        }
}
