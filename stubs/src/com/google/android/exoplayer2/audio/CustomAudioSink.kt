/*
 * Stand-in for the MPEG-H audio extension's sink (the extension is not served; no MPEG-H output
 * device here): it takes every buffer it is given and moves the playback position to the end of
 * the audio consumed, so playback runs and ends as with a real output.
 */
package com.google.android.exoplayer2.audio

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.util.Util
import java.nio.ByteBuffer

class CustomAudioSink(
    audioCapabilities: AudioCapabilities?,
    audioProcessorChain: DefaultAudioSink.AudioProcessorChain,
    enableFloatOutput: Boolean,
    enableAudioTrackPlaybackParams: Boolean,
    enableOffload: Boolean
) : AudioSink {

    class DefaultAudioProcessorChain : DefaultAudioSink.DefaultAudioProcessorChain()

    private var listener: AudioSink.Listener? = null
    private var parameters = PlaybackParameters.DEFAULT
    private var frameSize = C.LENGTH_UNSET
    private var sampleRate = 0
    private var endUs = C.TIME_UNSET
    private var ended = false

    override fun setListener(listener: AudioSink.Listener) {
        this.listener = listener
    }

    override fun supportsFormat(format: Format) = true

    override fun getFormatSupport(format: Format) = AudioSink.SINK_FORMAT_SUPPORTED_DIRECTLY

    override fun getCurrentPositionUs(sourceEnded: Boolean) = if (endUs == C.TIME_UNSET) AudioSink.CURRENT_POSITION_NOT_SET else endUs

    override fun configure(inputFormat: Format, specifiedBufferSize: Int, outputChannels: IntArray?) {
        sampleRate = inputFormat.sampleRate
        frameSize = if (Util.isEncodingLinearPcm(inputFormat.pcmEncoding))
            Util.getPcmFrameSize(inputFormat.pcmEncoding, inputFormat.channelCount) else C.LENGTH_UNSET
    }

    override fun play() {}

    override fun handleDiscontinuity() {}

    override fun handleBuffer(buffer: ByteBuffer, presentationTimeUs: Long, encodedAccessUnitCount: Int): Boolean {
        val frames = if (frameSize > 0) buffer.remaining() / frameSize else 0
        // The position jumps straight to the end of the buffer instead of advancing in real time
        // as with a real output. For example, 4096 bytes of 16-bit stereo at 48 kHz are 1024
        // frames, so endUs is presentationTimeUs + 21333. Encoded input has no frame size, so
        // nothing is added for it.
        endUs = presentationTimeUs + if (sampleRate > 0) frames * C.MICROS_PER_SECOND / sampleRate else 0
        ended = false
        buffer.position(buffer.limit())
        return true
    }

    override fun playToEndOfStream() {
        ended = true
    }

    override fun isEnded() = ended

    override fun hasPendingData() = false

    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        parameters = playbackParameters
    }

    override fun getPlaybackParameters(): PlaybackParameters = parameters

    override fun setSkipSilenceEnabled(skipSilenceEnabled: Boolean) {}

    override fun getSkipSilenceEnabled() = false

    override fun setAudioAttributes(audioAttributes: AudioAttributes) {}

    override fun setAudioSessionId(audioSessionId: Int) {}

    override fun setAuxEffectInfo(auxEffectInfo: AuxEffectInfo) {}

    override fun enableTunnelingV21() {}

    override fun disableTunneling() {}

    override fun setVolume(volume: Float) {}

    override fun pause() {}

    override fun flush() {
        endUs = C.TIME_UNSET
        ended = false
    }

    override fun experimentalFlushWithoutAudioTrackRelease() = flush()

    override fun reset() = flush()
}
