/*
 * Turns an album's tracks into UITrackView rows and keeps them in one observable list for the
 * fragment. Two streams, subscribed in init and observed on the main thread, rebuild the rows: the
 * player's current track goes to markPlaying and the downloader's progress goes to showDownloads.
 * Both subscriptions live until the view model is cleared. A click is routed by the row's kind. A
 * download first fetches a pre-signed url for the track, then hands it with the player source to
 * the downloader.
 */
package com.elmevel.sony360ramobile.albumDetails

import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.Album
import com.elmevel.sony360ramobile.shared.ImageDialogData
import com.elmevel.sony360ramobile.shared.MediaFileType
import com.elmevel.sony360ramobile.shared.downloader.DownloadState
import com.elmevel.sony360ramobile.shared.downloader.FileDownloadResponse
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.downloader.MediaFileDownload
import com.elmevel.sony360ramobile.shared.extensions.mapToPlayerSource
import com.elmevel.sony360ramobile.shared.extensions.secToHourMinSecTimeFormat
import com.elmevel.sony360ramobile.shared.host.NetworkInfoProvider
import com.elmevel.sony360ramobile.shared.player.PlayMetadata
import com.elmevel.sony360ramobile.shared.providers.PreSignedDataProvider
import com.elmevel.sony360ramobile.shared.ui.fragment.BottomViewModel
import com.elmevel.sony360ramobile.viewmodels.LoginFlowBaseViewModel
import com.elmevel.sony360ramobile.viewmodels.LoginFlowBaseViewModelImpl
import com.elmevel.sony360ramobile.viewmodels.NoDataContainerViewModel
import com.elmevel.sony360ramobile.viewmodels.NoDataContainerViewModelImpl
import io.reactivex.android.schedulers.AndroidSchedulers

/** An album's tracks: media play in the player or download for offline, PDFs, web links and images open outside it. */
class AlbumDetailsViewModel(
    val album: Album,
    val imageDownloaderService: ImageDownloaderService,
    playerControlViewModel: PlayerControlViewModel,
    networkInfoProvider: NetworkInfoProvider,
    activity: Activity,
    fragmentManager: FragmentManager,
    private val downloader: MediaFileDownload,
    private val preSignedDataProvider: PreSignedDataProvider
) : BottomViewModel(playerControlViewModel, activity, fragmentManager = fragmentManager, activity = activity),
    LoginFlowBaseViewModel by LoginFlowBaseViewModelImpl(networkInfoProvider),
    NoDataContainerViewModel by NoDataContainerViewModelImpl() {

    private val externalUrlHandler = ExternalUrlHandler(activity.applicationContext)
    val accessibilityFlag = ObservableField(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
    /**
     * Row i always describes album.tracks[i]. init builds the list by map, and every update maps
     * or zips it in the same order, which lets the click handlers look up track and row by one
     * index.
     */
    val tracks = ObservableField<List<UITrackView>>()

    init {
        // A track without duration metadata shows an empty duration, and a null type makes equals
        // false, so the row isn't a video. The starting download state is looked up by trackKey,
        // the value kept as the row's url and later matched against download uuids.
        tracks.set(album.tracks.map { track ->
            UITrackView(
                url = track.mediaFile.trackKey,
                title = track.name,
                duration = track.mediaFile.trackMetadata?.duration?.secToHourMinSecTimeFormat() ?: "",
                isVideo = track.mediaFile.trackMetadata?.type.equals("video", ignoreCase = true),
                isExternalLink = track.mediaFile.fileType == MediaFileType.REDIRECTION.type,
                isPdf = externalUrlHandler.handleAsPDF(track),
                isImage = externalUrlHandler.handleAsImage(track),
                downloaded = downloader.getStoredDownload(track.mediaFile.trackKey)?.downloadState == DownloadState.Finished,
                downloadEnabled = MediaFileType.isMediaFile(track.mediaFile.fileType)
            )
        })
        displayNoDataField.set(album.tracks.isEmpty())
        // markPlaying matches the event's show id against each track's media file id.
        onClearedCompositeDisposable.add(playerControlViewModel.getCurrentTrack()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> markPlaying(event.track.showId) }, { it.printStackTrace() }))
        onClearedCompositeDisposable.add(downloader.observeDownload()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showDownloads(it.values) }, { it.printStackTrace() }))
    }

    /** The rows of the downloads in progress or finished show their progress or their downloaded state. */
    private fun showDownloads(responses: Collection<FileDownloadResponse>) {
        tracks.set(tracks.get()?.map { view ->
            responses.firstOrNull { it.uuid == view.url }?.let {
                view.copy(downloadInProgress = it.downloadState == DownloadState.InProgress, downloadProgressValue = it.progress,
                    downloaded = it.downloadState == DownloadState.Finished)
            } ?: view
        })
    }

    /** Downloads the track from its pre-signed url; its row shows progress until the download ends. */
    fun onDownloadClicked(index: Int) {
        val track = album.tracks.getOrNull(index) ?: return
        // Out-of-range indices are ignored, as are rows already downloaded or marked in progress.
        val view = tracks.get()?.getOrNull(index)?.takeIf { !it.downloaded && !it.downloadInProgress } ?: return
        if (!checkAndDisplayNetworkError()) return
        // The flag is set on the row object already in the list, so the list reference doesn't
        // change and set would not notify. notifyChange makes the fragment refresh.
        view.downloadPending = true
        tracks.notifyChange()
        val source = track.mapToPlayerSource(album.projectID, album.shareableChannelId, album.name, album.shareableId)
        // Nothing here updates the rows; progress reaches them only through the observeDownload
        // subscription made in init.
        onClearedCompositeDisposable.add(preSignedDataProvider.loadPreSignedUrls(listOf(source.mediaId), shareableId = album.shareableId)
            .flatMapObservable { downloader.startDownload(it, source) }
            .subscribe({}, { it.printStackTrace() }))
    }

    /** The playing track gets the sound indicator, the others lose it. */
    private fun markPlaying(songId: String?) {
        // Every row is copied, so the row that was playing loses its indicator in the same pass.
        tracks.set(album.tracks.zip(tracks.get() ?: emptyList()) { track, view ->
            view.copy(displaySoundIndicator = track.mediaFile.id == songId, isPlaying = track.mediaFile.id == songId)
        })
    }

    fun onTrackClicked(index: Int) {
        val track = album.tracks.getOrNull(index) ?: return
        val view = tracks.get()?.getOrNull(index) ?: return
        val activity = activityWeakReference.get()
        // The branch order settles a row of several kinds: image comes before PDF, and PDF before
        // external link. Only a row of none of these plays, and only after the network check
        // passes.
        when {
            view.isImage -> fragmentManagerWeakReference.get()?.let {
                ImageDialog.newInstance(ImageDialogData(track.mediaFile.fileUrl), imageDownloaderService).show(it, "image")
            }
            // A PDF without a file url gets an empty string; a link without one falls back to the
            // media file's name.
            view.isPdf -> externalUrlHandler.handlePDFLink(track.mediaFile.fileUrl ?: "", activity)
            view.isExternalLink -> externalUrlHandler.handleWebURL(track.mediaFile.fileUrl ?: track.mediaFile.name, activity)
            checkAndDisplayNetworkError() -> play(index)
        }
    }

    /** Plays the album's media tracks, from the one clicked. */
    private fun play(index: Int) {
        val media = album.tracks.filter { MediaFileType.isMediaFile(it.mediaFile.fileType) }
        // The playlist holds only media tracks, so the clicked album position is mapped to a
        // playlist position. With tracks [pdf, song A, song B], index 2 gives start 1. A non-media
        // track gives -1, and nothing plays.
        val start = media.indexOf(album.tracks[index]).takeIf { it >= 0 } ?: return
        playerControlViewModel.play(
            PlayMetadata(
                Uri.parse(album.imageURL), album.name, album.description ?: "", album.id, album.projectID,
                album.studioID, album.shareableId, 0,
                media.map { it.mapToPlayerSource(album.projectID, album.shareableChannelId, album.name, album.shareableId) }
            ),
            playlistIndex = start
        )
    }
}
