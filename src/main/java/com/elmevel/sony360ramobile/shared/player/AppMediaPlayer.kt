/*
 * Declares what callers need from playback: state flags, the underlying Player, streams of player
 * switches, events and the current PlayMetadata, and commands to start a playlist, jump within it,
 * mute and stop.
 */
package com.elmevel.sony360ramobile.shared.player

import com.elmevel.sony360ramobile.shared.player.events.MediaPlayerEvent
import com.google.android.exoplayer2.Player
import io.reactivex.Observable

/** The app's player: plays a PlayMetadata's tracks on the device or on a cast receiver. */
interface AppMediaPlayer {
    var castEnabled: Boolean
    val isIdle: Boolean
    val isCastCurrent: Boolean
    val canCastVideo: Boolean
    val playWhenReady: Boolean
    val exoPlayer: Player

    fun playerChanged(): Observable<PlayerType>
    fun mutePlayer(mute: Boolean)
    /**
     * Each event arrives tagged with the PlayerType that sent it.
     */
    fun events(vararg eventTypes: MediaPlayerEvent.EventType): Observable<PlayerTypedEvent>
    fun playlist(): Observable<PlayMetadata>
    fun play(acPlaylist: PlayMetadata, useSeek: Boolean, playlistIndex: Int)
    fun moveTo(playlistIndex: Int)
    fun moveTo(playlistIndex: Int, positionMs: Long)
    fun stop()
}
