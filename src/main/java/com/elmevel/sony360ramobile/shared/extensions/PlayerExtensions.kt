/*
 * Converts media files, project tracks and live shows into MediaTrackSource entries and
 * PlayMetadata for the player. It also adds small string, comparison and Activity window helpers.
 * Both mapToPlayerSource functions use the same source-type mapping, and multi-source files always
 * end up as Cloud. buildArchivedMetadata reuses MediaFile.mapToPlayerSource and then sets the live
 * flags itself. displaySony supplies isRAtype for standalone files and checks the elements of
 * multi-source files recursively.
 */
package com.elmevel.sony360ramobile.shared.extensions

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.WindowManager
import androidx.palette.graphics.Palette
import com.elmevel.sony360ramobile.shared.CodecTypes
import com.elmevel.sony360ramobile.shared.LiveShow
import com.elmevel.sony360ramobile.shared.LiveShowState
import com.elmevel.sony360ramobile.shared.LiveStreamType
import com.elmevel.sony360ramobile.shared.MediaFile
import com.elmevel.sony360ramobile.shared.MediaFileInfo
import com.elmevel.sony360ramobile.shared.MediaFileType
import com.elmevel.sony360ramobile.shared.player.MediaTrackSource
import com.elmevel.sony360ramobile.shared.player.PlayMetadata
import com.elmevel.sony360ramobile.shared.player.TrackSourceType
import com.elmevel.sony360ramobile.shared.utils.JsonCharEscape
import java.util.Locale

/**
 * Maps a project track. The source id comes from the info, while mediaId, streamingMediaId and
 * showId all take the file's id. isRAtype is fixed at false here, whereas the MediaFile version
 * derives it from displaySony.
 */
fun MediaFileInfo.mapToPlayerSource(
    projectID: Long,
    projectShareableChannelId: String?,
    albumName: String,
    shareableId: String
) =
    MediaTrackSource(
        id = id,
        mediaId = mediaFile.id,
        streamingMediaId = mediaFile.id,
        showId = mediaFile.id,
        sourceType = when (mediaFile.sourceType) {
            "AWS" -> TrackSourceType.Cloud
            "EXTERNAL" -> TrackSourceType.External
            // Matches whatever text TrackSourceType.Local.toString() yields, so changing that text
            // changes which stored values map to Local.
            TrackSourceType.Local.toString() -> TrackSourceType.Local
            else -> {
                // Any value not listed above falls through to Unknown.
                TrackSourceType.Unknown
            }
        }.let {
            // Multi-source audio is always streamed from the cloud
            if (MediaFileType.MULTI_SOURCE_AUDIO.type == mediaFile.fileType) TrackSourceType.Cloud else it
        },
        url = mediaFile.trackKey,
        projectID = projectID,
        projectShareableChannelId = projectShareableChannelId,
        trackName = name,
        playlistName = albumName,
        duration = mediaFile.trackMetadata.duration,
        isVideo = mediaFile.trackMetadata.type?.equals("video", ignoreCase = true) == true,
        isRAtype = false,
        isMHM1Format = CodecTypes.MHM1.testFor(mediaFile.trackMetadata),
        isMHA1Format = CodecTypes.MHA1.testFor(mediaFile.trackMetadata),
        isMultiSource = MediaFileType.MULTI_SOURCE_AUDIO.type == mediaFile.fileType
    )

/**
 * Returns true when the file's own metadata passes supportMH, or when a multi-source file has any
 * element that passes; nested elements are checked the same way.
 */
fun MediaFile.displaySony(): Boolean {
    // A multi-source file counts when any of its elements does
    val hasSonyElement = fileType == MediaFileType.MULTI_SOURCE_AUDIO.type &&
            fileElements?.any { it.displaySony() } == true
    // A null fileElements list makes hasSonyElement false, because null == true is false.
    return CodecTypes.supportMH(trackMetadata) || hasSonyElement
}

/**
 * Maps a standalone file. The id is fixed at 1, projectID is -1 and there is no channel. A
 * non-null showTitle replaces the name in both trackName and playlistName; with showTitle null and
 * name "Intro", both become "Intro".
 */
fun MediaFile.mapToPlayerSource(
    showTitle: String?,
    showId: String
) =
    MediaTrackSource(
        id = 1L,
        mediaId = id,
        streamingMediaId = id,
        showId = showId,
        sourceType = when (sourceType) {
            "AWS" -> TrackSourceType.Cloud
            "EXTERNAL" -> TrackSourceType.External
            TrackSourceType.Local.toString() -> TrackSourceType.Local
            else -> {
                TrackSourceType.Unknown
            }
        }.let {
            // Multi-source audio is always streamed from the cloud
            if (MediaFileType.MULTI_SOURCE_AUDIO.type == fileType) TrackSourceType.Cloud else it
        },
        url = trackKey,
        projectID = -1L,
        projectShareableChannelId = null,
        trackName = showTitle ?: name,
        playlistName = showTitle ?: name,
        duration = trackMetadata.duration,
        isVideo = trackMetadata.type?.equals("video", ignoreCase = true) == true,
        isRAtype = displaySony(),
        isMHM1Format = CodecTypes.MHM1.testFor(trackMetadata),
        isMHA1Format = CodecTypes.MHA1.testFor(trackMetadata),
        isMultiSource = MediaFileType.MULTI_SOURCE_AUDIO.type == fileType
    )

/**
 * Builds single-track metadata for a live show. A missing shareableId becomes an empty string, and
 * each id or url missing because liveStream is null also becomes empty.
 */
fun LiveShow.buildMetadata() = PlayMetadata(
    Uri.parse(coverImageUrl),
    fetchTitle(),
    fetchDescription(),
    -1,
    -1,
    null,
    shareableId ?: "",
    1,
    listOf(
        MediaTrackSource(
            id = 1L,
            mediaId = liveStream?.id ?: "",
            streamingMediaId = if ((liveShowState == LiveShowState.Live.state) && (liveStream?.liveStreamType == LiveStreamType.MEDIA_LIBRARY)) {
                // The condition already proves liveStream is non-null. A live media-library stream
                // plays its attached streaming file, falling back to the stream's own id.
                liveStream.streamingFile?.id ?: liveStream.id
            } else {
                // In every other case the stream id is used, or an empty string when there is no
                // stream.
                liveStream?.id ?: ""
            },
            showId = id,
            sourceType = TrackSourceType.Cloud,
            url = liveStream?.outputDestinationUrl ?: "",
            projectID = -1L,
            projectShareableChannelId = null,
            trackName = fetchTitle(),
            playlistName = "",
            duration = 0.0,
            isRAtype = CodecTypes.supportMH(liveStream?.streamingFile?.trackMetadata),
            isMHM1Format = CodecTypes.MHM1.testFor(liveStream?.streamingFile?.trackMetadata),
            isMHA1Format = CodecTypes.MHA1.testFor(liveStream?.streamingFile?.trackMetadata),
            isLiveShow = liveShowState == LiveShowState.Live.state,
            liveDonateInfo = donateLink,
            isLiveShowType = (liveShowState != null),
            isS3LiveType = (liveShowState == LiveShowState.Live.state && liveStream?.liveStreamType == LiveStreamType.EXTERNAL_WITH_S3)
        )
    )
)

/**
 * Plays the first archive entry through MediaFile.mapToPlayerSource, using the show's title and
 * id. An empty archiveData makes index 0 throw.
 */
fun LiveShow.buildArchivedMetadata(): PlayMetadata =
    PlayMetadata(
        Uri.parse(coverImageUrl),
        fetchTitle(),
        fetchDescription(),
        -1,
        -1,
        null,
        shareableId ?: "",
        1,
        listOf(
            archiveData[0].archivedMediaFile
                .mapToPlayerSource(
                    title,
                    id
                )
                .apply {
                    // These flags are set after mapping because the shared mapper never sets them.
                    // isLiveShowType holds for any non-null state, not only Live.
                    isLiveShow = (liveShowState == LiveShowState.Live.state)
                    isLiveShowType = (liveShowState != null)
                }
        )
    )

/**
 * Compares by ==. With no items the result is false.
 */
fun <T> T.anyOf(vararg items: T): Boolean {
    return items.any { it == this }
}

/**
 * The complement of anyOf, so with no items the result is true.
 */
fun <T> T.noneOf(vararg items: T): Boolean {
    return items.none { it == this }
}

/**
 * Gives the same result as anyOf; only the side of the == comparison differs.
 */
fun <T> T.inArray(vararg searchItems: T): Boolean {
    return searchItems.any { this == it }
}

fun String.sanitizeForChat(): String {
    // An empty string also passes all{}, so it returns "". Tabs or newlines count as content and
    // go to the escaper.
    return if (this.all { it == ' ' }) {
        ""
    } else {
        JsonCharEscape.escape(this)
    }
}

/**
 * Keeps at most endIndex characters; for example, "abc".safeSubstring(5) gives "abc". A negative
 * endIndex still throws from substring.
 */
fun String.safeSubstring(endIndex: Int, useAllCaps: Boolean = false): String {

    val safeEndIndex = minOf(endIndex, this.length)
    val result = this.substring(0, safeEndIndex)

    return if (useAllCaps) {
        result.uppercase(Locale.ROOT)
    } else {
        result
    }
}

fun String.buildChatLogo(): String {

    // Splitting on single spaces leaves empty pieces between repeated spaces, so those pieces are
    // removed next.
    val words = this.trim()
        .split(" ")
        .toMutableList()

    words.removeAll { word ->
        word.isEmpty()
    }


    return when {
        // With two or more words, takes the first letters of the first two; "  john  smith " gives
        // "JS".
        words.size >= 2 -> {
            val firstLetter = words[0][0].toString().uppercase(Locale.ROOT)
            val secondLetter = words[1][0].toString().uppercase(Locale.ROOT)
            firstLetter + secondLetter
        }

        // With one longer word, the second letter keeps its case; "maria" gives "Ma".
        words.size == 1 && words[0].length > 1 -> {
            val firstLetter = words[0][0].toString().uppercase(Locale.ROOT)
            firstLetter + words[0][1]
        }

        words.size == 1 && words[0].length == 1 -> {
            words[0][0].toString().uppercase(Locale.ROOT)
        }

        else -> {
            // When the string has no words, the original receiver is returned, including its
            // spaces.
            this
        }
    }
}

/** Lets the screen be captured, or blocks it (FLAG_SECURE), as while a video plays. */
fun Activity.allowScreenshot(allow: Boolean) {
    if (allow) window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    else window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
}

/** The artwork's dominant colour (dark grey when it has none), to tint the player with. */
fun getDominantColor(bitmap: Bitmap): Int = Palette.from(bitmap).generate().getDominantColor(Color.DKGRAY)

/** The screen turns as the user turns the device, to landscape as well. */
fun Activity.requireUserOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
}

/**
 * Turns with the device only between portrait orientations, and still respects the user's rotation
 * lock.
 */
fun Activity.requireUserPortraitOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
}
