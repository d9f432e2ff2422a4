package com.elmevel.sony360ramobile.shared.utils

/** The playback data logged with a playback event. Positions and durations are in seconds and ms. */
data class ActionDataInfo(
    val mediaId: String? = null,
    val projectId: Int? = null,
    val albumId: Int? = null,
    val projectShareableChannelId: String? = null,
    val referencedStudioId: Int? = null,
    val showId: String? = null,
    var playbackSessionId: String? = null,
    val currentPlaybackPosition: Int? = null,
    val duration: Int? = null
)
