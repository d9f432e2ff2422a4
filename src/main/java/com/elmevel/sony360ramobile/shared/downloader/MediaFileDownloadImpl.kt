/*
 * Tracks media file downloads through an ExoPlayer DownloadManager and reports their state as Rx
 * streams. Commands such as add, stop, resume and remove go to MediaDownloadService as intents,
 * while state comes back two ways: the manager listener pushes per-download updates into
 * downloadResponseSubject, and a 500 ms poll reads currentDownloads. registerDownloadObs merges
 * both sources into progressSubject, and observeDownload exposes a filtered view of it. Polling
 * starts when startDownload completes or a resume call runs, and stop cancels it. Removals are
 * matched through removeDownloadSubject, which onDownloadRemoved feeds.
 */
package com.elmevel.sony360ramobile.shared.downloader

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.elmevel.sony360ramobile.logger.Loggable
import com.elmevel.sony360ramobile.logger.debug
import com.elmevel.sony360ramobile.shared.cloud.auth.TokenProvider
import com.elmevel.sony360ramobile.shared.player.MediaTrackSource
import com.elmevel.sony360ramobile.shared.player.TrackSourceType
import com.elmevel.sony360ramobile.shared.providers.PreSignedFileResponse
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

internal class MediaFileDownloadImpl(
    private val appContext: Context,
    private val downloadManager: DownloadManager,
    private val defaultSourceHeaders: HttpDataSource.RequestProperties,
    tokenProvider: TokenProvider
) : MediaFileDownload,
    Loggable {

    /**
     * Latest listener state for each content URI. It starts as an empty map, so the value!! read
     * in the listener always finds a map, and as a BehaviorSubject it replays the last map
     * whenever polling is re-registered.
     */
    private val downloadResponseSubject = BehaviorSubject.createDefault(emptyMap<Uri, FileDownloadResponse>())
    /**
     * Removal results with no replay; only subscribers present when onDownloadRemoved fires
     * receive them.
     */
    private val removeDownloadSubject: PublishSubject<FileRemoveResult> = PublishSubject.create()
    /**
     * Holds the single polling subscription; it is cleared before every re-registration and on
     * stop.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Every map from the merged poll and listener streams passes through here; late subscribers
     * miss earlier maps.
     */
    private val progressSubject = PublishSubject.create<Map<Uri, FileDownloadResponse>>()

    init {
        tokenProvider.getAsync().subscribe {
            // Each token emission overwrites the Authorization entry in the injected request
            // properties, so requests built from them later use the newest token.
            defaultSourceHeaders["Authorization"] = "bearer ${it.element?.accessToken}"
        }

        downloadManager.apply {
            // Stop reason 5 marks downloads as stopped; all downloads start stopped until resumed
            setStopReason(null, 5)

            // Only one download runs at a time; the rest wait in the queued state.
            maxParallelDownloads = 1

            addListener(
                object : DownloadManager.Listener {
                    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
                        println("map_low ${download.request.id}${download.state}")

                        val state = mapDownloadState(download.state, download.failureReason.toString())

                        // Progress is rounded, so 49.6% is reported as 50.
                        val fileDownloadResponse = FileDownloadResponse(
                            download.request.id,
                            download.percentDownloaded.roundToInt(),
                            download.request.uri,
                            state
                        )

                        // The map is copied, then updated, then emitted, so a map already
                        // delivered to subscribers is never mutated. Entries are keyed by content
                        // URI, which means two requests for the same URI share one entry.
                        downloadResponseSubject.value!!.toMutableMap().apply {
                            put(fileDownloadResponse.contentURI, fileDownloadResponse)
                            downloadResponseSubject.onNext(this)
                        }
                    }

                    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
                        debug("File Download removed ${download.request.id}")

                        removeDownloadSubject.onNext(FileRemoveResult(download.request.id, true))
                    }

                    override fun onIdle(downloadManager: DownloadManager) {
                    }

                    override fun onInitialized(downloadManager: DownloadManager) {
                    }

                    override fun onRequirementsStateChanged(downloadManager: DownloadManager, requirements: Requirements, notMetRequirements: Int) {
                    }
                }
            )
        }
    }

    /**
     * States without a branch here, such as removing or restarting, map to Unknown. The failure
     * reason integer is carried only as the Throwable message.
     */
    private fun mapDownloadState(state: Int, failureReason: String) = when (state) {
        Download.STATE_DOWNLOADING -> DownloadState.InProgress
        Download.STATE_COMPLETED -> DownloadState.Finished
        Download.STATE_FAILED -> DownloadState.Failed(Throwable(failureReason))
        Download.STATE_STOPPED -> DownloadState.Paused
        Download.STATE_QUEUED -> DownloadState.Pending
        else -> DownloadState.Unknown
    }

    override fun isServiceIdle(): Boolean {
        return downloadManager.isIdle
    }

    override fun startDownload(presigned: List<PreSignedFileResponse>, vararg trackSources: MediaTrackSource): Observable<Unit> {
        return Observable.create<Unit> {
            // notMetRequirements is a bit set, so any unmet requirement counts, but the call only
            // fails when an unmetered network is also required.
            if (downloadManager.notMetRequirements > 0 && downloadManager.requirements.isUnmeteredNetworkRequired) {
                it.onError(NetworkNotMet())
                return@create
            }

            // All sources are mapped before any intent is sent. An exception here is therefore
            // reported through onError by Observable.create, and no download at all is added.
            val fileDownloadRequests = trackSources.map { trackSource ->
                val contentUri = when (trackSource.sourceType) {
                    TrackSourceType.Cloud -> {
                        // Cloud sources take the presigned URL whose fileId equals the source's
                        // mediaId; without a match, UrlNotValidException is thrown.
                        Uri.parse(presigned.firstOrNull { p -> p.fileId == trackSource.mediaId }?.url
                            ?: throw UrlNotValidException(
                                trackSource.mediaId,
                                "Download url is not valid: mediaId - ${trackSource.id}, trackName - ${trackSource.trackName}, projectId - ${trackSource.projectID}, url - ${trackSource.url}",
                            ))
                    }
                    TrackSourceType.External -> Uri.parse(trackSource.url)
                    else -> throw  Throwable("Not supported download source.")
                }

                FileDownloadRequest(trackSource.url, contentUri)
            }

            val downloadRequests: List<DownloadRequest> = fileDownloadRequests.map { fileDownloadRequest ->
                println("building down request ${fileDownloadRequest.uuid}")
                DownloadRequest.Builder(fileDownloadRequest.uuid, fileDownloadRequest.contentURI)
                    .setStreamKeys(emptyList())
                    .setCustomCacheKey(null)
                    .build()
            }

            // STOP_REASON_NONE adds each request without stopping it, and false keeps the
            // service out of the foreground.
            downloadRequests.forEach { request ->
                DownloadService.sendAddDownload(appContext, MediaDownloadService::class.java, request, Download.STOP_REASON_NONE, false)
            }

            // The single Unit only means the add intents were sent, not that any download has
            // started.
            it.onNext(Unit)
            it.onComplete()
        }.doOnComplete {
            // Polling starts only on completion, so the error paths above leave no poll running.
            registerDownloadObs()
        }
    }

    override fun resumeAll(uuid: String) {
        // A null id clears the stop reason on every download, so the uuid argument plays no part
        // here. Polling restarts before the resume, as stop() cancelled it.
        registerDownloadObs()
        DownloadService.sendSetStopReason(appContext, MediaDownloadService::class.java, null, Download.STOP_REASON_NONE, false)
    }

    override fun resumeSingle(uuid: String) {
        registerDownloadObs()
        // Polling restarts first, so the resumed download's progress is picked up by the next
        // tick.
        DownloadService.sendSetStopReason(appContext, MediaDownloadService::class.java, uuid, Download.STOP_REASON_NONE, false)
    }

    override fun stopSingle(uuid: String) {
        // Polling is left running; it ends on its own once every current download reports Paused.
        DownloadService.sendSetStopReason(appContext, MediaDownloadService::class.java, uuid, 5, false)
    }

    override fun stop() {
        // The poll is cancelled before the stop intent is sent, so no progress is emitted while
        // downloads are being stopped.
        compositeDisposable.clear()

        DownloadService.sendSetStopReason(appContext, MediaDownloadService::class.java, null, 5, false)
    }

    private fun registerDownloadObs() {
        // Clearing first keeps at most one poll alive; otherwise repeated starts or resumes would
        // each feed progressSubject.
        compositeDisposable.clear()

        compositeDisposable.add(
            Observable.merge(
                downloadResponseSubject,
                Observable
                    .interval(500, TimeUnit.MILLISECONDS)
                    .map {
                        // The map is rebuilt from scratch on every tick, so downloads that have
                        // left currentDownloads drop out of the polled view.
                        val map = mutableMapOf<Uri, FileDownloadResponse>()

                        downloadManager.currentDownloads.forEach { download ->

                            val state =
                                if (download.state == Download.STATE_COMPLETED || download.percentDownloaded.roundToInt() >= 100) {
                                    DownloadState.Finished
                                } else {
                                    when (download.state) {
                                        Download.STATE_QUEUED -> DownloadState.Pending

                                        Download.STATE_STOPPED -> DownloadState.Paused

                                        Download.STATE_FAILED -> DownloadState.Failed(Throwable(download.failureReason.toString()))

                                        Download.STATE_DOWNLOADING -> DownloadState.InProgress

                                        else -> DownloadState.Unknown
                                    }
                                }

                            FileDownloadResponse(
                                download.request.id,
                                download.percentDownloaded.roundToInt(),
                                download.request.uri,
                                state
                            ).run {
                                println("download_process_low ${download.request.id} $progress $downloadState")
                                map[contentURI] = this
                            }
                        }

                        map
                    }.takeUntil {
                        // The poll emits the matching map and then ends once every entry is
                        // Paused, or every entry is Finished or Failed. An empty map passes all(),
                        // so a tick with no current downloads ends polling. takeUntil applies only
                        // to the poll, so listener updates keep flowing after it ends.
                        if (it.values.all { res -> res.downloadState == DownloadState.Paused }) {
                            return@takeUntil true
                        } else
                            return@takeUntil it.values.all { res -> res.downloadState is DownloadState.Finished || res.downloadState is DownloadState.Failed }
                    }
            ).subscribe({
                progressSubject.onNext(it)
            }, {
                it.printStackTrace()
            }))
    }

    override fun observeDownload(): Observable<Map<Uri, FileDownloadResponse>> {
        // Pending, Paused, Failed and Unknown entries are dropped, so observers see only downloads
        // that are running or finished.
        return progressSubject.map {
            val map = mutableMapOf<Uri, FileDownloadResponse>()

            it.forEach { download ->
                if (download.value.downloadState == DownloadState.InProgress || download.value.downloadState == DownloadState.Finished)
                    map[download.key] = download.value
            }

            map
        }
    }

    override fun removeStoredDownload(uuid: String): Single<FileRemoveResult> {
        // The removal stream is subscribed before the remove intent is sent, so the callback
        // cannot be missed; an earlier removal of the same uuid is not replayed.
        return Single.zip(removeDownloadSubject.filter { it.uuid == uuid }.firstOrError(), Single.create<Unit> {
            DownloadService.sendRemoveDownload(appContext, MediaDownloadService::class.java, uuid, false)

            // The remove intent is sent only after the filtered removal stream has been
            // subscribed, because zip subscribes its sources in order.
            it.onSuccess(Unit)
        }) { fileRemoveResult, _ ->
            fileRemoveResult
        }
    }

    override fun getStoredDownload(uuid: String): StoredDownload? {
        // This reads the persistent download index rather than currentDownloads, so completed
        // entries are found as well; an unknown id returns null.
        return downloadManager.downloadIndex.getDownload(uuid)?.run {
            StoredDownload(
                mediaId = uuid,
                contentUri = request.uri,
                progress = percentDownloaded.roundToInt(),
                sizeInBytes = bytesDownloaded,
                downloadState = mapDownloadState(state, failureReason.toString())
            )
        }
    }

    @Throws(IOException::class)
    override fun getAllStoredDownloads(): List<StoredDownload> {
        return getAllDownloads(downloadManager.downloadIndex.getDownloads()).map {
            // Only id, URI and progress are set here, and progress is truncated: 99.7% becomes 99
            // here, whereas getStoredDownload rounds it to 100.
            StoredDownload(mediaId = it.request.id, contentUri = it.request.uri, progress = it.percentDownloaded.toInt())
        }
    }

    @Throws(IOException::class)
    override fun getAllFinishedDownloads(): List<StoredDownload> {
        // The index is queried only for completed downloads, so queued, stopped or failed entries
        // are never listed.
        return getAllDownloads(downloadManager.downloadIndex.getDownloads(Download.STATE_COMPLETED)).map {
            StoredDownload(mediaId = it.request.id, contentUri = it.request.uri, progress = it.percentDownloaded.toInt())
        }
    }
}
