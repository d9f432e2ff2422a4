/*
 * Stand-in for ExoPlayer's cast extension player (not served). There is no cast device here: no
 * session ever becomes available, so the player stays idle with an empty queue; loaded items and
 * commands only change its own state.
 */
package com.google.android.exoplayer2.ext.cast

import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import com.google.android.exoplayer2.BasePlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.device.DeviceInfo
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastContext

/**
 * The cast context is never used, whereas the real player listens to its session manager, which is
 * how a session would become available.
 */
class CastPlayer(private val castContext: CastContext) : BasePlayer() {

    private val listeners = LinkedHashSet<Player.EventListener>()
    private var sessionAvailabilityListener: SessionAvailabilityListener? = null
    private var playWhenReady = false
    private var repeatMode = Player.REPEAT_MODE_OFF
    private var parameters = PlaybackParameters.DEFAULT

    fun setSessionAvailabilityListener(listener: SessionAvailabilityListener?) {
        sessionAvailabilityListener = listener
    }

    /** Without a session nothing is loaded. */
    fun loadItems(items: Array<MediaQueueItem>, startIndex: Int, positionMs: Long, repeatMode: Int) {
        // Only the repeat mode is kept and nothing is returned, whereas the real method hands back
        // a pending result, or null without a session.
        this.repeatMode = repeatMode
    }

    override fun getApplicationLooper(): Looper = Looper.getMainLooper()
    /**
     * Listeners are stored but never called, so no event follows setPlayWhenReady or
     * setRepeatMode, where the real player notifies its listeners of such changes.
     */
    override fun addListener(listener: Player.EventListener) { listeners.add(listener) }
    override fun addListener(listener: Player.Listener) { listeners.add(listener) }
    override fun removeListener(listener: Player.EventListener) { listeners.remove(listener) }
    override fun removeListener(listener: Player.Listener) { listeners.remove(listener) }
    override fun setMediaItems(mediaItems: MutableList<MediaItem>, resetPosition: Boolean) {}
    override fun setMediaItems(mediaItems: MutableList<MediaItem>, startWindowIndex: Int, startPositionMs: Long) {}
    override fun addMediaItems(index: Int, mediaItems: MutableList<MediaItem>) {}
    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) {}
    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {}
    /**
     * No command is reported as available, whereas the real player always offers its permanent
     * commands.
     */
    override fun getAvailableCommands(): Player.Commands = Player.Commands.Builder().build()
    override fun prepare() {}
    override fun getPlaybackState() = Player.STATE_IDLE
    override fun getPlaybackSuppressionReason() = Player.PLAYBACK_SUPPRESSION_REASON_NONE
    override fun getPlayerError(): ExoPlaybackException? = null
    override fun setPlayWhenReady(playWhenReady: Boolean) { this.playWhenReady = playWhenReady }
    override fun getPlayWhenReady() = playWhenReady
    override fun setRepeatMode(repeatMode: Int) { this.repeatMode = repeatMode }
    override fun getRepeatMode() = repeatMode
    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {}
    override fun getShuffleModeEnabled() = false
    override fun isLoading() = false
    override fun seekTo(windowIndex: Int, positionMs: Long) {}
    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) { parameters = playbackParameters }
    override fun getPlaybackParameters(): PlaybackParameters = parameters
    override fun stop(reset: Boolean) { playWhenReady = false }
    override fun release() { listeners.clear() }
    override fun getCurrentTrackGroups(): TrackGroupArray = TrackGroupArray.EMPTY
    override fun getCurrentTrackSelections() = TrackSelectionArray()
    override fun getCurrentStaticMetadata(): List<Metadata> = emptyList()
    override fun getMediaMetadata(): MediaMetadata = MediaMetadata.EMPTY
    override fun getCurrentTimeline(): Timeline = Timeline.EMPTY
    override fun getCurrentPeriodIndex() = 0
    override fun getCurrentWindowIndex() = 0
    override fun getDuration() = C.TIME_UNSET
    override fun getCurrentPosition() = 0L
    override fun getBufferedPosition() = 0L
    override fun getTotalBufferedDuration() = 0L
    override fun isPlayingAd() = false
    override fun getCurrentAdGroupIndex() = C.INDEX_UNSET
    override fun getCurrentAdIndexInAdGroup() = C.INDEX_UNSET
    override fun getContentPosition() = 0L
    override fun getContentBufferedPosition() = 0L
    override fun getAudioAttributes(): AudioAttributes = AudioAttributes.DEFAULT
    override fun setVolume(audioVolume: Float) {}
    override fun getVolume() = 1f
    override fun clearVideoSurface() {}
    override fun clearVideoSurface(surface: Surface?) {}
    override fun setVideoSurface(surface: Surface?) {}
    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {}
    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {}
    override fun setVideoSurfaceView(surfaceView: SurfaceView?) {}
    override fun clearVideoSurfaceView(surfaceView: SurfaceView?) {}
    override fun setVideoTextureView(textureView: TextureView?) {}
    override fun clearVideoTextureView(textureView: TextureView?) {}
    override fun getVideoSize(): VideoSize = VideoSize.UNKNOWN
    override fun getCurrentCues(): List<Cue> = emptyList()
    override fun getDeviceInfo(): DeviceInfo = DeviceInfo.UNKNOWN
    override fun getDeviceVolume() = 0
    override fun isDeviceMuted() = false
    override fun setDeviceVolume(volume: Int) {}
    override fun increaseDeviceVolume() {}
    override fun decreaseDeviceVolume() {}
    override fun setDeviceMuted(muted: Boolean) {}
}
