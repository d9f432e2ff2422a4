/*
 * Describes one playable track by its ids, source type, URL, names, duration, and format and live
 * flags, most of which can still change after construction.
 */
package com.elmevel.sony360ramobile.shared.player

/**
 * As a data class, equality and hashCode cover every constructor property, vars included, so
 * changing url or a flag changes equality.
 */
data class MediaTrackSource(
        val id: Long,
        val mediaId: String,
        val streamingMediaId: String,
        val showId: String,
        val sourceType: TrackSourceType,
        var url: String,
        val projectID: Long,
        val projectShareableChannelId: String?,
        val trackName: String,
        val playlistName: String,
        val duration: Double,
        val isVideo: Boolean = false,
        var legacyUrl: Boolean = true,
        var isRAtype: Boolean = false,
        var isMHM1Format: Boolean = false,
        var isMHA1Format: Boolean = false,
        var isLiveShow: Boolean = false,
        var liveDonateInfo: String? = null,
        val isMultiSource: Boolean = false,
        var isDownloaded: Boolean = false,
        var isLiveShowType: Boolean = false,
        var isS3LiveType: Boolean = false
)
