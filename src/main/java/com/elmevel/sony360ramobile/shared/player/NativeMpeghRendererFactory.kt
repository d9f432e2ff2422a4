package com.elmevel.sony360ramobile.shared.player

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.audio.AudioCapabilities
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.AudioSink
import com.google.android.exoplayer2.audio.CustomAudioSink
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.elmevel.sony360ramobile.shared.extensions.deviceSupports360Audio

class NativeMpeghRendererFactory(
        context: Context): DefaultRenderersFactory(context) {

        /**
         * Holds the custom sink from the last buildAudioSink call, or null when it gave the standard
         * one; buildAudioRenderers depends on it.
         */
        private var audioSink: AudioSink? = null

        public override fun buildAudioSink(
                context: Context, enableFloatOutput: Boolean,
                enableAudioTrackPlaybackParams: Boolean, enableOffload: Boolean): AudioSink? {
                // On devices without 360 audio support this returns the standard sink, and
                // buildAudioRenderers then adds no MPEG-H renderer.
                if (isMpeghNativelySupported(context)) {
                        // Use the custom sink only when the device supports MPEG-H natively
                        audioSink = CustomAudioSink(
                                AudioCapabilities.getCapabilities(context),
                                CustomAudioSink.DefaultAudioProcessorChain(),
                                true,
                                enableAudioTrackPlaybackParams, enableOffload)
                } else {
                        audioSink = null
                }
                return audioSink ?: super.buildAudioSink(context, enableFloatOutput,
                        enableAudioTrackPlaybackParams, enableOffload)

        }


        /**
         * Adds the standard audio renderers, then reads the sink stored by buildAudioSink rather
         * than the audioSink parameter, so buildAudioSink must run first on this instance or no
         * MPEG-H renderer is added.
         */
        public override fun buildAudioRenderers(
                context: Context, extensionRendererMode: Int,
                mediaCodecSelector: MediaCodecSelector, enableDecoderFallback: Boolean,
                audioSink: AudioSink, eventHandler: Handler, eventListener: AudioRendererEventListener,
                out: ArrayList<Renderer>) {
                super.buildAudioRenderers(context, extensionRendererMode, mediaCodecSelector,
                        enableDecoderFallback, audioSink, eventHandler, eventListener, out)
                // Without a custom sink only the standard audio renderers are added
                val customSink = this.audioSink ?: return
                // Inserting at index 0 puts this renderer ahead of any others in the list, so it
                // gets the first chance at MPEG-H tracks.
                val audioRenderer = MpeghNativeAudioRenderer(context, mediaCodecSelector,
                        enableDecoderFallback, eventHandler, eventListener, customSink)
                // Use synchronous MediaCodec operation
                audioRenderer.experimentalSetAsynchronousBufferQueueingEnabled(false)
                // For MPEG-H simply add our renderer as the first audio renderer
                out.add(0, audioRenderer)
        }

        private fun isMpeghNativelySupported(context: Context): Boolean {
                return context.deviceSupports360Audio()
        }
}
