package com.elmevel.sony360ramobile.shared.player

import android.net.Uri

/** What is played: an album's or a show's tracks, with the cover, titles and ids they belong to. */
data class PlayMetadata(
    val imageUri: Uri = Uri.EMPTY,
    val title: String = "",
    val description: String = "",
    val albumID: Long = -1,
    val projectId: Long = -1,
    val referencedStudioId: Int? = null,
    val shareableId: String = "",
    val playlistType: Int = 0,
    val tracks: List<MediaTrackSource> = emptyList()
)
