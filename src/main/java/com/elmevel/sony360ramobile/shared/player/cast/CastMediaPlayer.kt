/*
 * Plays a playlist on a Cast receiver through CastPlayer, dropping tracks the receiver cannot play
 * and translating between indices in the caller's full playlist and the shorter cast queue.
 * prepare fills originalList with every track and playingList with the supported ones in the same
 * order, builds one queue item per supported track and loads them. seekToPlaylistItem and the
 * internal listener map indices through those two lists by track equality. isMpeghSupported and
 * isDisplaySupported are read from CapabilitiesReceiver, which setSessionAvailabilityListener
 * registers on the custom channel before sending a capabilities request; they decide which tracks
 * are kept and whether a video track may start. Playback state, playlist index and not-supported
 * notices share one subject that callers filter with events, and the state and index events flow
 * only after addListener() attaches the internal listener.
 */
package com.elmevel.sony360ramobile.shared.player.cast

import android.net.Uri
import android.os.Looper
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import com.elmevel.sony360ramobile.logger.Loggable
import com.elmevel.sony360ramobile.logger.debug
import com.elmevel.sony360ramobile.shared.player.MediaTrackSource
import com.elmevel.sony360ramobile.shared.player.PlayMetadata
import com.elmevel.sony360ramobile.shared.player.PlayerAdjustHelper
import com.elmevel.sony360ramobile.shared.player.PlayerType
import com.elmevel.sony360ramobile.shared.player.PlayerTypedEvent
import com.elmevel.sony360ramobile.shared.player.events.CurrentPlaybackState
import com.elmevel.sony360ramobile.shared.player.events.CurrentPlaylistIndex
import com.elmevel.sony360ramobile.shared.player.events.MediaPlayerEvent

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlin.math.roundToLong

/**
 * Implements Player by delegating to castPlayer; the explicit overrides below also forward to
 * castPlayer, so only getContentPosition and getBufferedPosition return values that differ from
 * it.
 */
class CastMediaPlayer(
    private val castContext: CastContext,
    private val castPlayer: CastPlayer,
) : Player by castPlayer, Loggable {
    /**
     * Custom message namespace used both to register capabilitiesReceiver and to send the
     * capabilities request; both must use the same string for messages on it to reach the
     * receiver.
     */
    val sony360channel = "urn:x-cast:com.elmevel.sony360RAmobile"
    /**
     * Until a session has become available and messages arrive on the channel, its flags hold
     * whatever CapabilitiesReceiver starts with.
     */
    private val capabilitiesReceiver = CapabilitiesReceiver(sony360channel)
    /**
     * Supported tracks in playlist order; position i here matches cast window i, because
     * createMediaItems filters with the same isTrackSupported test.
     */
    private val playingList: MutableList<MediaTrackSource> = mutableListOf()
    /**
     * Every track from the last prepare, including unsupported ones; positions here are the
     * caller's playlist indices.
     */
    private val originalList: MutableList<MediaTrackSource> = mutableListOf()
    /**
     * A PublishSubject delivers only events emitted after a subscriber subscribes; earlier events
     * are not replayed.
     */
    private val castEventsSubject = PublishSubject.create<MediaPlayerEvent>()

    /**
     * prepare calls enableAdjustment on each load that passes the video check, and the two
     * position getters below read through it.
     */
    private val playerAdjustHelper = PlayerAdjustHelper()

    fun isMpeghSupported() = capabilitiesReceiver.isMpeghSupported

    fun isDisplaySupported() = capabilitiesReceiver.isDisplaySupported

    // use to mute/unmute cast device.
    fun mutePlayer(mute: Boolean) {
        // Does nothing when there is no current session.
        castContext.sessionManager.currentCastSession?.setMute(mute)
    }

    /**
     * Passes the receiver's content position through playerAdjustHelper, as set up by the last
     * prepare.
     */
    override fun getContentPosition(): Long {
        val contentPosition = castPlayer.contentPosition

        return playerAdjustHelper.adjustContentPosition(contentPosition)
    }

    /**
     * Adjusted the same way as getContentPosition.
     */
    override fun getBufferedPosition(): Long {
        val bufferedPosition = castPlayer.bufferedPosition

        return playerAdjustHelper.adjustBufferedPosition(bufferedPosition)
    }

    /**
     * Builds one queue item per supported track, in playingList order. Each item is a buffered
     * stream whose duration is the track duration rounded to whole units and then multiplied by
     * 1000, e.g. 12.6 becomes 13 and then 13000. All items share the playlist's image, and the
     * cast metadata type and single media track follow getIsVideoType.
     */
    private fun createMediaItems(playMetadata: PlayMetadata): List<MediaQueueItem> {
        val supportedTracks = playMetadata.tracks.filter {
            isTrackSupported(it)
        }

        return supportedTracks.map {
            val isVideo = getIsVideoType(it)
            val mediaMetadata =
                MediaMetadata(if (isVideo) MediaMetadata.MEDIA_TYPE_MOVIE else MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, it.trackName)
            mediaMetadata.addImage(WebImage(playMetadata.imageUri))
            val trackType = if (isVideo) MediaTrack.TYPE_VIDEO else MediaTrack.TYPE_AUDIO
            val mediaInfo = MediaInfo.Builder(it.mediaId)
                .setContentUrl(it.url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(getContentType(it))
                .setMetadata(mediaMetadata)
                .setMediaTracks(
                    listOf(
                        MediaTrack.Builder(it.id, trackType)
                            .setContentType(if (isVideo) MimeTypes.VIDEO_MP4 else MimeTypes.AUDIO_MP4)
                            .setContentId(it.id.toString())
                            .setName(it.trackName)
                            .build()
                    )
                )
                .setStreamDuration(it.duration.roundToLong() * 1000)
                .build()

            MediaQueueItem.Builder(mediaInfo).build()
        }
    }

    /**
     * An HLS or DASH URL, as inferred from the URL itself, always counts as video even if the
     * track flag says otherwise; any other URL falls back to track.isVideo.
     */
    private fun getIsVideoType(track: MediaTrackSource): Boolean {
        val fileUrlContentType: Int = Util.inferContentType(Uri.parse(track.url))

        return if (fileUrlContentType == C.TYPE_DASH || fileUrlContentType == C.TYPE_HLS) {
            true
        } else {
            track.isVideo
        }
    }

    /**
     * Maps the URL's inferred stream type to an adaptive-stream MIME type; any other URL gets MP4
     * video or audio by track.isVideo alone, not by getIsVideoType.
     */
    private fun getContentType(track: MediaTrackSource): String {
        val fileUrlContentType: Int = Util.inferContentType(Uri.parse(track.url))

        return when (fileUrlContentType) {
            C.TYPE_HLS -> MimeTypes.APPLICATION_M3U8
            C.TYPE_DASH -> MimeTypes.APPLICATION_MPD
            C.TYPE_SS -> MimeTypes.APPLICATION_SS
            else -> if (track.isVideo) MimeTypes.VIDEO_MP4 else MimeTypes.AUDIO_MP4
        }
    }

    /**
     * Checks run in order, so the first matching flag decides: an isS3LiveType track needs
     * isMpeghSupported even if also flagged MHA1; an MHA1 track is never kept, even if
     * multi-source; multi-source tracks are always kept; MHM1 and RA tracks need isMpeghSupported;
     * everything else is kept.
     */
    private fun isTrackSupported(item: MediaTrackSource): Boolean {
        if (item.isS3LiveType) {
            return isMpeghSupported()
        } else if (item.isMHA1Format) {
            return false
        } else if (item.isMultiSource) {
            return true
        } else if (item.isMHM1Format || item.isRAtype) {
            return isMpeghSupported()
        } else {
            return true
        }
    }

    /**
     * Wraps the caller's listener so that on session start the receiver is registered and the
     * capabilities request is sent before the caller is told; session loss is forwarded unchanged.
     */
    fun setSessionAvailabilityListener(listener: SessionAvailabilityListener) {
        castPlayer.setSessionAvailabilityListener(object : SessionAvailabilityListener {
            override fun onCastSessionAvailable() {
                // Uses the shared context rather than the injected castContext; with no current
                // session, both the registration and the send are skipped through the null-safe
                // calls.
                val castCon: CastContext? = CastContext.getSharedInstance()
                castCon?.sessionManager?.currentCastSession?.setMessageReceivedCallbacks(
                    sony360channel,
                    capabilitiesReceiver
                )

                // Any exception from sending is printed and swallowed, so the caller's listener is
                // still notified.
                try {
                    val castSession: CastSession? =
                        castCon?.sessionManager?.currentCastSession
                    castSession?.sendMessage(
                        sony360channel,
                        "{ \"type\":\"capabilities\"}"
                    )
                        ?.setResultCallback { result ->
                            if (!result.isSuccess) {
                                println("cast_custom_message_failed")
                            } else {
                                println("cast_custom_message_sent")
                            }
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                listener.onCastSessionAvailable()
            }

            override fun onCastSessionUnavailable() {
                listener.onCastSessionUnavailable()
            }
        })
    }

    /**
     * Attaches the internal listener that feeds PLAYBACK_STATE and PLAYLIST_INDEX events; until it
     * is called, the subject only gets the not-supported notices from prepare and
     * seekToPlaylistItem.
     */
    fun addListener() {
        castPlayer.addListener(castListener)
    }

    /**
     * Detaches the same castListener instance that addListener() attached.
     */
    fun removeListener() {
        castPlayer.removeListener(castListener)
    }

    /**
     * Loads the playlist starting at the caller's startIndex, which must be valid for
     * playlist.tracks or originalList[startIndex] throws. The start track is found in the queue by
     * equality; e.g. with tracks [A(MHA1), B, C] and startIndex 2, playingList is [B, C] and
     * loading starts at window 1. If no track survives filtering, or the start track was filtered
     * out, it emits CAST_FORMAT_NOT_SUPPORTED instead of loading.
     */
    fun prepare(playlist: PlayMetadata, startIndex: Int, positionMs: Long) {
        // Both lists are replaced before any check, so even a rejected prepare leaves the index
        // mapping based on the new playlist.
        this.playingList.clear()
        this.originalList.clear()
        this.playingList.addAll(playlist.tracks.filter {
            isTrackSupported(it)
        })
        this.originalList.addAll(playlist.tracks)
        val items = createMediaItems(playlist).toTypedArray()

        if (items.isEmpty()) {
            onCastNotSupported()
            return
        }

        val initialTrack = originalList[startIndex]
        // indexOf uses equality and returns the first match, so duplicate tracks map to the
        // earliest copy.
        val newIndex = this.playingList.indexOf(initialTrack)

        if (newIndex == -1) {
            onCastNotSupported()
            return
        }

        debug("Preparing player with ${items.size} elements, starting from $newIndex; original start index - $startIndex")
        // When the receiver reports no display and the start track is video, this emits
        // VIDEO_NOT_SUPPORTED and nothing is loaded; the old queue, which the lists no longer
        // match, is stopped and cleared.
        if (checkIsVideoSupported(newIndex)) {
            // True only when playback starts from 0 or an unset position on a track flagged
            // isLiveShowType; otherwise false is passed, so a previous load's setting does not
            // carry over.
            playerAdjustHelper.enableAdjustment(
                (positionMs == 0L || positionMs == C.TIME_UNSET) &&
                        this.playingList[newIndex].isLiveShowType
            )
            // Repeat is set off for every load, and positionMs applies to window newIndex.
            castPlayer.loadItems(items, newIndex, positionMs, Player.REPEAT_MODE_OFF)
        } else {
            stop(true)
        }
    }

    /**
     * Stops with reset first, then reports currentWindowIndex as read after the stop, which is a
     * cast window index rather than a position in originalList.
     */
    private fun onCastNotSupported() {
        stop(true)

        castEventsSubject.onNext(
            MediaPlayerEvent(
                MediaPlayerEvent.EventType.CAST_FORMAT_NOT_SUPPORTED,
                CurrentPlaylistIndex(currentWindowIndex)
            )
        )
    }

    /**
     * Returns -1 when listIndex is outside originalList or its track was filtered out of
     * playingList; otherwise the track's cast window index.
     */
    private fun fromOriginalToWindowIndex(listIndex: Int): Int {
        val track = originalList.getOrNull(listIndex)
        debug("Seeking request to $listIndex, id - $track")

        return if (track != null) {
            playingList.indexOf(track)
        } else {
            -1
        }
    }

    /**
     * Passes only events whose type is among eventTypes, each tagged as coming from the cast
     * player; with no types given, nothing passes.
     */
    fun events(vararg eventTypes: MediaPlayerEvent.EventType): Observable<PlayerTypedEvent> {
        return castEventsSubject.filter {
            eventTypes.any { eventType -> eventType == it.type }
        }.map {
            PlayerTypedEvent(PlayerType.CastPlayer, it)
        }
    }

    /**
     * Looks up the track at castPlayer's current window in playingList and returns its position in
     * originalList, or -1 when originalList has no equal entry. Before any prepare, playingList is
     * empty and the raw window index is returned unchanged.
     */
    fun fromWindowToOriginalIndex(): Int {
        val index = castPlayer.currentWindowIndex

        return if (playingList.isEmpty()) {
            index
        } else {
            val current = if (index >= 0 && index <= playingList.lastIndex) {
                playingList[index]
            } else {
                "0"
            }
            val originalIndex = originalList.indexOf(current)

            debug("Original index - $index, result index - $originalIndex")

            originalIndex
        }
    }

    /**
     * An index that is out of range or filtered out emits CAST_FORMAT_NOT_SUPPORTED and stops
     * playback; a video track on a receiver without display emits VIDEO_NOT_SUPPORTED and leaves
     * playback as it is; otherwise the item starts from position 0.
     */
    fun seekToPlaylistItem(playlistIndex: Int, positionMs: Int) {
        val newIndex = fromOriginalToWindowIndex(playlistIndex)

        if (newIndex != -1) {
            if (checkIsVideoSupported(newIndex)) {
                castPlayer.seekTo(newIndex, 0)
            }
        } else {
            onCastNotSupported()
        }
    }

    /**
     * Returns false and emits VIDEO_NOT_SUPPORTED, with the track's index in originalList, only
     * when the receiver has said it has no display and the track is flagged as video. An index
     * outside playingList counts as supported.
     */
    private fun checkIsVideoSupported(index: Int): Boolean {
        // Comparing with false, rather than negating, means any value other than an explicit false
        // lets video through.
        val isVideoUnSupported = isDisplaySupported() == false &&
                playingList.getOrNull(index)?.isVideo == true

        if (isVideoUnSupported) {
            castEventsSubject.onNext(
                MediaPlayerEvent(
                    MediaPlayerEvent.EventType.VIDEO_NOT_SUPPORTED,
                    CurrentPlaylistIndex(originalList.indexOf(playingList[index]))
                )
            )
        }

        return !isVideoUnSupported
    }

    /**
     * Forwards a caller's listener straight to castPlayer; its callbacks see raw cast window
     * indices, not positions in originalList.
     */
    override fun addListener(listener: Player.EventListener) {
        castPlayer.addListener(listener)
    }

    override fun addMediaItem(index: Int, mediaItem: MediaItem) {
        castPlayer.addMediaItem(index, mediaItem)
    }

    override fun addMediaItem(mediaItem: MediaItem) {
        castPlayer.addMediaItem(mediaItem)
    }

    override fun addMediaItems(index: Int, mediaItems: MutableList<MediaItem>) {
        castPlayer.addMediaItems(index, mediaItems)
    }

    override fun addMediaItems(mediaItems: MutableList<MediaItem>) {
        castPlayer.addMediaItems(mediaItems)
    }

    override fun clearMediaItems() {
        castPlayer.clearMediaItems()
    }

    override fun getApplicationLooper(): Looper {
        return castPlayer.applicationLooper
    }

    override fun getBufferedPercentage(): Int {
        return castPlayer.bufferedPercentage
    }

    /**
     * Unlike getContentPosition and getBufferedPosition, returned without playerAdjustHelper.
     */
    override fun getContentBufferedPosition(): Long {
        return castPlayer.contentBufferedPosition
    }

    override fun getContentDuration(): Long {
        return castPlayer.contentDuration
    }

    override fun getCurrentAdGroupIndex(): Int {
        return castPlayer.currentAdGroupIndex
    }

    override fun getCurrentAdIndexInAdGroup(): Int {
        return castPlayer.currentAdIndexInAdGroup
    }

    override fun getCurrentLiveOffset(): Long {
        return castPlayer.currentLiveOffset
    }

    override fun getCurrentManifest(): Any? {
        return castPlayer.currentManifest
    }

    override fun getCurrentMediaItem(): MediaItem? {
        return castPlayer.currentMediaItem
    }

    override fun getCurrentPeriodIndex(): Int {
        return castPlayer.currentPeriodIndex
    }

    /**
     * Returned unadjusted; only getContentPosition goes through playerAdjustHelper.
     */
    override fun getCurrentPosition(): Long {
        return castPlayer.currentPosition
    }

    @Deprecated("Deprecated in Java")
    override fun getCurrentTag(): Any? {
        return castPlayer.currentTag
    }

    override fun getCurrentTimeline(): Timeline {
        return castPlayer.currentTimeline
    }

    override fun getCurrentTrackGroups(): TrackGroupArray {
        return castPlayer.currentTrackGroups
    }

    override fun getCurrentTrackSelections(): TrackSelectionArray {
        return castPlayer.currentTrackSelections
    }

    /**
     * Raw cast window index; fromWindowToOriginalIndex gives the caller's playlist index.
     */
    override fun getCurrentWindowIndex(): Int {
        return castPlayer.currentWindowIndex
    }

    override fun getDuration(): Long {
        return castPlayer.duration
    }

    override fun getMediaItemAt(index: Int): MediaItem {
        return castPlayer.getMediaItemAt(index)
    }

    /**
     * Counts queued items, which leaves out tracks dropped by isTrackSupported.
     */
    override fun getMediaItemCount(): Int {
        return castPlayer.mediaItemCount
    }

    override fun getNextWindowIndex(): Int {
        return castPlayer.nextWindowIndex
    }

    override fun getPlayWhenReady(): Boolean {
        return castPlayer.playWhenReady
    }

    @Deprecated("Deprecated in Java")
    override fun getPlaybackError(): ExoPlaybackException? {
        return castPlayer.playbackError
    }

    override fun getPlaybackParameters(): PlaybackParameters {
        return castPlayer.playbackParameters
    }

    override fun getPlaybackState(): Int {
        return castPlayer.playbackState
    }

    override fun getPlaybackSuppressionReason(): Int {
        return castPlayer.playbackSuppressionReason
    }

    override fun getPlayerError(): ExoPlaybackException? {
        return castPlayer.playerError
    }

    override fun getPreviousWindowIndex(): Int {
        return castPlayer.previousWindowIndex
    }

    override fun getRepeatMode(): Int {
        return castPlayer.repeatMode
    }

    override fun getShuffleModeEnabled(): Boolean {
        return castPlayer.shuffleModeEnabled
    }

    override fun getTotalBufferedDuration(): Long {
        return castPlayer.totalBufferedDuration
    }

    override fun hasNext(): Boolean {
        return castPlayer.hasNext()
    }

    override fun hasPrevious(): Boolean {
        return castPlayer.hasPrevious()
    }

    override fun isCurrentWindowDynamic(): Boolean {
        return castPlayer.isCurrentWindowDynamic
    }

    override fun isCurrentWindowLive(): Boolean {
        return castPlayer.isCurrentWindowLive
    }

    override fun isCurrentWindowSeekable(): Boolean {
        return castPlayer.isCurrentWindowSeekable
    }

    override fun isLoading(): Boolean {
        return castPlayer.isLoading
    }

    override fun isPlaying(): Boolean {
        return castPlayer.isPlaying
    }

    override fun isPlayingAd(): Boolean {
        return castPlayer.isPlayingAd
    }

    override fun moveMediaItem(currentIndex: Int, newIndex: Int) {
        castPlayer.moveMediaItem(currentIndex, newIndex)
    }

    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) {
        castPlayer.moveMediaItems(fromIndex, toIndex, newIndex)
    }

    /**
     * Moves through the cast queue directly, so filtered tracks are skipped and no
     * VIDEO_NOT_SUPPORTED check runs.
     */
    override fun next() {
        castPlayer.next()
    }

    override fun pause() {
        castPlayer.pause()
    }

    override fun play() {
        castPlayer.play()
    }

    override fun prepare() {
        castPlayer.prepare()
    }

    /**
     * Like next, this bypasses checkIsVideoSupported.
     */
    override fun previous() {
        castPlayer.previous()
    }

    override fun release() {
        castPlayer.release()
    }

    override fun removeListener(listener: Player.EventListener) {
        castPlayer.removeListener(listener)
    }

    override fun removeMediaItem(index: Int) {
        castPlayer.removeMediaItem(index)
    }

    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {
        castPlayer.removeMediaItems(fromIndex, toIndex)
    }

    override fun seekTo(windowIndex: Int, positionMs: Long) {
        castPlayer.seekTo(windowIndex, positionMs)
    }

    override fun seekTo(positionMs: Long) {
        castPlayer.seekTo(positionMs)
    }

    override fun seekToDefaultPosition() {
        castPlayer.seekToDefaultPosition()
    }

    override fun seekToDefaultPosition(windowIndex: Int) {
        castPlayer.seekToDefaultPosition(windowIndex)
    }

    override fun setMediaItem(mediaItem: MediaItem) {
        castPlayer.setMediaItem(mediaItem)
    }

    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) {
        castPlayer.setMediaItem(mediaItem, startPositionMs)
    }

    override fun setMediaItem(mediaItem: MediaItem, resetPosition: Boolean) {
        castPlayer.setMediaItem(mediaItem, resetPosition)
    }

    override fun setMediaItems(mediaItems: MutableList<MediaItem>) {
        castPlayer.setMediaItems(mediaItems)
    }

    override fun setMediaItems(
        mediaItems: MutableList<MediaItem>,
        startWindowIndex: Int,
        startPositionMs: Long
    ) {
        castPlayer.setMediaItems(mediaItems, startWindowIndex, startPositionMs)
    }

    override fun setMediaItems(mediaItems: MutableList<MediaItem>, resetPosition: Boolean) {
        castPlayer.setMediaItems(mediaItems, resetPosition)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        castPlayer.playWhenReady = playWhenReady
    }

    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        castPlayer.setPlaybackParameters(playbackParameters)
    }

    override fun setRepeatMode(repeatMode: Int) {
        castPlayer.repeatMode = repeatMode
    }

    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
        castPlayer.shuffleModeEnabled = shuffleModeEnabled
    }

    override fun stop() {
        castPlayer.stop()
    }

    /**
     * prepare and onCastNotSupported call this with reset true, which also clears the cast queue.
     */
    override fun stop(reset: Boolean) {
        castPlayer.stop(reset)
    }

    /**
     * Initialised at construction along with the other properties, so addListener() can be called
     * once the object exists. It rebroadcasts player callbacks as subject events, translating
     * window indices to originalList positions.
     */
    private val castListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Log.d(
                "cast_player",
                "OnPlayStateChanged: PlayWhenReady - $playWhenReady, playbackState - $playbackState"
            )
            // playWhenReady travels with the state, so subscribers can tell a paused ready player
            // from a playing one.
            castEventsSubject.onNext(
                MediaPlayerEvent(
                    MediaPlayerEvent.EventType.PLAYBACK_STATE,
                    CurrentPlaybackState(playbackState, playWhenReady)
                )
            )
        }

        // Errors are only printed; no event reaches subscribers.
        override fun onPlayerError(error: ExoPlaybackException) {
            error.printStackTrace()
        }

        // The emitted index can be -1 when the current track has no match in originalList.
        override fun onPositionDiscontinuity(reason: Int) {
            Log.d(
                "cast_player",
                "onPositionDiscontinuity, currentWindowIndex: ${fromWindowToOriginalIndex()}"
            )
            castEventsSubject.onNext(
                MediaPlayerEvent(
                    MediaPlayerEvent.EventType.PLAYLIST_INDEX,
                    CurrentPlaylistIndex(fromWindowToOriginalIndex())
                )
            )
        }

        // Emits the same PLAYLIST_INDEX event as onPositionDiscontinuity, so subscribers may see
        // the same index more than once.
        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
            Log.d(
                "cast_player",
                "OnTracksChanged, currentWindowIndex: ${fromWindowToOriginalIndex()}"
            )
            castEventsSubject.onNext(
                MediaPlayerEvent(
                    MediaPlayerEvent.EventType.PLAYLIST_INDEX,
                    CurrentPlaylistIndex(fromWindowToOriginalIndex())
                )
            )
        }
    }
}
