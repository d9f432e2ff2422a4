/*
 * Makes the play head of a Robolectric AudioTrack move with wall-clock time and limits each write
 * to the buffer's free room. Writes add frames to writtenFrames. played() adds the time elapsed
 * since playingSince, at the track's sample rate, to playedFrames. Pause folds that time into
 * playedFrames, and flush resets both counts. A playingSince of -1 marks a stopped clock.
 */
package com.elmevel.sony360ramobile

import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer

/** The host phone's speaker (robolectric.properties' shadows): an AudioTrack takes audio up to its buffer's size
 *  ahead of what it has played, and plays it in real time while playing (Robolectric's takes all at once). */
@Implements(AudioTrack::class)
class SpeakerAudioTrack : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var writtenFrames = 0L
    private var playedFrames = 0L
    private var playingSince = -1L

    /**
     * Example: at 48000 Hz, 0.5 s after play() this adds 24000 frames to playedFrames. The result
     * is capped at writtenFrames, so the head never passes the audio written so far.
     */
    private fun played(): Long = minOf(writtenFrames, playedFrames +
        if (playingSince < 0) 0 else (System.nanoTime() - playingSince) * track.sampleRate / 1_000_000_000L)

    @Implementation
    override fun getPlaybackHeadPosition(): Int = played().toInt()

    @Implementation
    override fun play() {
        super.play()
        // A second play() while the clock runs leaves playingSince as it is, so time already
        // played isn't counted twice.
        if (playingSince < 0) playingSince = System.nanoTime()
    }

    @Implementation
    protected fun native_pause() {
        // Saves the frames played so far before stopping the clock; otherwise a later play() would
        // lose them.
        playedFrames = played()
        playingSince = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        writtenFrames = 0
        playedFrames = 0
        // Restarting the clock while playing keeps time from before the flush from counting
        // against the emptied buffer.
        if (playingSince >= 0) playingSince = System.nanoTime()
    }

    @Implementation
    override fun native_write_native_bytes(audioData: ByteBuffer, positionInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean): Int {
        val frameSize = track.format.frameSizeInBytes
        // Example: a buffer of 1000 frames with 800 written and 300 played leaves 500 free frames;
        // at 4 bytes a frame that is 2000 bytes of room. A negative room is clamped to 0 on the
        // next line.
        val room = (track.bufferSizeInFrames - (writtenFrames - played())) * frameSize
        val written = super.native_write_native_bytes(audioData, positionInBytes, minOf(sizeInBytes.toLong(), maxOf(room, 0)).toInt(), format, isBlocking)
        // Integer division drops any partial frame from the count.
        if (written > 0) writtenFrames += written / frameSize
        return written
    }
}
