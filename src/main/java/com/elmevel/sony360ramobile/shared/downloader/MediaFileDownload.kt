/*
 * Declares the offline-download contract and the value types that cross it: requests and progress
 * reports keyed by a media uuid and a content Uri, removal results, and stored entries read back
 * with their size and state. It also holds two exceptions and a helper that drains an ExoPlayer
 * DownloadCursor into a list.
 */
package com.elmevel.sony360ramobile.shared.downloader

import android.net.Uri
import com.elmevel.sony360ramobile.shared.player.MediaTrackSource
import com.elmevel.sony360ramobile.shared.providers.PreSignedFileResponse
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadCursor
import io.reactivex.Observable
import io.reactivex.Single

/** Keeps tracks for offline play: downloads them, reports progress, finds and removes stored copies. */
interface MediaFileDownload {
    fun isServiceIdle(): Boolean
    fun startDownload(presigned: List<PreSignedFileResponse>, vararg trackSources: MediaTrackSource): Observable<Unit>
    fun resumeAll(uuid: String)
    fun resumeSingle(uuid: String)
    fun stopSingle(uuid: String)
    fun stop()
    /**
     * Progress of each download, keyed by its content Uri.
     */
    fun observeDownload(): Observable<Map<Uri, FileDownloadResponse>>
    fun removeStoredDownload(uuid: String): Single<FileRemoveResult>
    fun getStoredDownload(uuid: String): StoredDownload?
    fun getAllStoredDownloads(): List<StoredDownload>
    fun getAllFinishedDownloads(): List<StoredDownload>
}

data class FileDownloadRequest(val uuid: String, val contentURI: Uri)

data class FileDownloadResponse(val uuid: String, val progress: Int, val contentURI: Uri, val downloadState: DownloadState)

data class FileRemoveResult(val uuid: String, val removed: Boolean)

/**
 * A download read back from storage. Size 0 and state Unknown are the defaults when the caller
 * gives none.
 */
data class StoredDownload(
    val mediaId: String,
    val contentUri: Uri,
    val progress: Int,
    val sizeInBytes: Long = 0,
    val downloadState: DownloadState = DownloadState.Unknown
)

class NetworkNotMet : Exception("Download needs an unmetered network")

class UrlNotValidException(val mediaId: String, message: String) : Exception(message)

/** Reads every download of the cursor, then closes it. */
internal fun getAllDownloads(cursor: DownloadCursor): List<Download> = cursor.use {
    val downloads = mutableListOf<Download>()
    /**
     * moveToNext is false past the last row, so an empty cursor gives an empty list. use closes
     * the cursor even when a read throws.
     */
    while (it.moveToNext()) downloads.add(it.download)
    downloads
}
