/*
 * The states a download can be in. Only Failed carries data: the error that ended it.
 */
package com.elmevel.sony360ramobile.shared.downloader

sealed class DownloadState {
    object Pending : DownloadState()
    object InProgress : DownloadState()
    object Paused : DownloadState()
    object Finished : DownloadState()
    class Failed(val throwable: Throwable) : DownloadState()
    object Unknown : DownloadState()
}
