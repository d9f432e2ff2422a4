package com.elmevel.sony360ramobile.fragments

import com.elmevel.sony360ramobile.shared.player.MediaTrackSource

enum class PlaybackEventType { END }

/** The track now current in the player, its playlist index, and whether playback is running. */
data class PlayerTrackEvent(
        val track: MediaTrackSource,
        val eventType: PlaybackEventType,
        val index: Int,
        val inProgress: Boolean = false
)
