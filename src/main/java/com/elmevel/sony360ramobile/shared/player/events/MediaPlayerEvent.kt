package com.elmevel.sony360ramobile.shared.player.events

/** One player event: its type and what it carries (a state, an index, an error). */
data class MediaPlayerEvent(@JvmField val type: EventType, @JvmField val event: Any) {

    /**
     * event is Any, so its class is known only from the type.
     */
    enum class EventType {
        OTHER,
        PLAYBACK_STATE,
        PLAYLIST_INDEX,
        PLAYBACK_AUDIO_ERROR,
        PLAYBACK_HOST_LIMIT_ERROR,
        STREAM_NOT_ACCESSIBLE_ERROR,
        STREAM_SOURCE_ERROR,
        UNKNOWN_ERROR,
        CAST_FORMAT_NOT_SUPPORTED,
        VIDEO_NOT_SUPPORTED
    }
}
