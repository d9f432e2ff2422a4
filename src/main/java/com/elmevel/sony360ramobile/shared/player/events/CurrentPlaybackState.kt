/*
 * A player state code, together with whether playback has started.
 */
package com.elmevel.sony360ramobile.shared.player.events

data class CurrentPlaybackState(val playBackState: Int, val started: Boolean)
