/*
 * Plays a playlist on either a local core player or an optional cast player, and switches between
 * them as cast sessions come and go. play stores the playlist in a behavior subject and calls
 * doPrepare. doPrepare fetches pre-signed URLs, then either builds one concatenated ExoPlayer
 * source or rewrites track urls and hands the playlist to the cast player. setCurrentPlayer reads
 * position, item and play state from the old player, stops it and runs doPrepare again on the new
 * one with the stored playlist. Seek, stop and mute calls go to whichever player is current, and
 * events from every source merge into one typed stream.
 */
package com.elmevel.sony360ramobile.shared.player

import android.net.Uri
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ext.mpeghaudio.MpeghExtractorFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.elmevel.sony360ramobile.logger.Loggable
import com.elmevel.sony360ramobile.logger.error
import com.elmevel.sony360ramobile.shared.MultiSourceType
import com.elmevel.sony360ramobile.shared.cloud.CloudConfig
import com.elmevel.sony360ramobile.shared.cloud.CloudErrorType
import com.elmevel.sony360ramobile.shared.cloud.retrofitResponse
import com.elmevel.sony360ramobile.shared.cloud.auth.TokenProvider
import com.elmevel.sony360ramobile.shared.downloader.MediaFileDownload
import com.elmevel.sony360ramobile.shared.extensions.noneOf
import com.elmevel.sony360ramobile.shared.host.NetworkInfoProvider
import com.elmevel.sony360ramobile.shared.player.cast.CastMediaPlayer
import com.elmevel.sony360ramobile.shared.player.cast.CastPlayerProvider
import com.elmevel.sony360ramobile.shared.player.events.MediaPlayerEvent
import com.elmevel.sony360ramobile.shared.providers.PreSignedDataProvider
import com.elmevel.sony360ramobile.shared.providers.PreSignedFileResponse

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Keeps a single currentPlayer reference that every dispatching method compares against
 * coreMediaPlayer.audioPlayer or castPlayer to decide where a call goes.
 */
class AppMediaPlayerImpl(
    private val coreMediaPlayer: CoreMediaPlayer,
    private val tokenProvider: TokenProvider,
    castPlayerProvider: CastPlayerProvider,
    private val cloudConfig: CloudConfig,
    private val cache: Cache,
    private val preSignedDataProvider: PreSignedDataProvider,
    private val downloader: MediaFileDownload,
    private val rawDataSourceBuilder: RawDataSourceBuilder,
    private val networkInfoProvider: NetworkInfoProvider,
) : AppMediaPlayer, Loggable {
    /**
     * Holds the token subscription made in init.
     */
    private val compositeDisposable = CompositeDisposable()
    // The playlist load in flight; a new prepare cancels the one before it.
    private val loadDisposable = SerialDisposable()
    /**
     * Keeps the last playlist given to play; setCurrentPlayer and setCurrentItem read its value,
     * and playlist() replays it to each new subscriber.
     */
    private val currentPlaylistSubject: BehaviorSubject<PlayMetadata> = BehaviorSubject.create()
    /**
     * Read by onCastSessionAvailable and isCastCurrent; while false, playback stays local even
     * when a cast session exists.
     */
    override var castEnabled: Boolean = false

    /**
     * Starts on the core audio player; only setCurrentPlayer reassigns it.
     */
    private var currentPlayer: Player = coreMediaPlayer.audioPlayer
    override val isIdle: Boolean
        get() = isIdleState()
    /**
     * Latest access token from the token provider, or null when the emitted element is absent.
     */
    private var currentToken: String? = null

    override val isCastCurrent: Boolean
        get() = castEnabled && currentPlayer == castPlayer

    /**
     * True only while the cast player is current and reports display support; otherwise false
     * without asking the cast player.
     */
    override val canCastVideo: Boolean
        get() = if (currentPlayer == castPlayer) castPlayer!!.isDisplaySupported()!! else false
    /**
     * Null when the provider has no cast player; cast branches either check for null or run only
     * after isCastCurrent, which needs currentPlayer to equal this value.
     */
    private var castPlayer: CastMediaPlayer? = castPlayerProvider.getCastPlayer()
    private val playerChangeSubject: PublishSubject<PlayerType> = PublishSubject.create()
    /**
     * Events placed here are tagged CastPlayer by events().
     */
    private var castEventsSubject: PublishSubject<MediaPlayerEvent> = PublishSubject.create()
    /**
     * Fed by doPrepare on a host-limit cloud error and surfaced through events() tagged ExoPlayer.
     */
    private var errorSubject: PublishSubject<MediaPlayerEvent> = PublishSubject.create()

    init {
        castPlayer?.removeListener()
        // Registered whatever castEnabled holds now: it is read when a session becomes available.
        castPlayer?.addListener()

        castPlayer?.setSessionAvailabilityListener(object : SessionAvailabilityListener {
            override fun onCastSessionAvailable() {
                Log.d("cast_player", "onCastSessionAvailable")
                if (castEnabled && castPlayer != null) {
                    setCurrentPlayer(castPlayer!!)
                }

            }

            // Always falls back to the core audio player; setCurrentPlayer ignores the call when
            // that player is already current.
            override fun onCastSessionUnavailable() {
                Log.d("cast_player", "onCastSessionUnavailable")
                setCurrentPlayer(coreMediaPlayer.audioPlayer)
            }

        })
        // Keeps currentToken in step with every token emission for as long as compositeDisposable
        // holds the subscription.
        compositeDisposable.add(
            tokenProvider.async
                .subscribe { token ->
                    currentToken = token.element?.accessToken
                }
        )
    }

    /**
     * Local case defers to coreMediaPlayer.isIdle; cast case treats a missing cast player as
     * STATE_IDLE, so it reports idle.
     */
    private fun isIdleState(): Boolean =
        (!isCastCurrent && coreMediaPlayer.isIdle) || (isCastCurrent && (castPlayer?.playbackState
            ?: Player.STATE_IDLE) == Player.STATE_IDLE)

    /**
     * Reflects the core player only, even while the cast player is current.
     */
    override val playWhenReady: Boolean
        get() = coreMediaPlayer.playWhenReady

    // Switches playback to another player, carrying over the position, item and play state of the old one.
    private fun setCurrentPlayer(currentPlayer: Player) {
        // Same player means no switch, so a repeated session callback does not stop and re-prepare
        // playback.
        if (this.currentPlayer == currentPlayer)
            return
        val isCast = currentPlayer == castPlayer
        val oldPlayer = this.currentPlayer
        val oldIndex: Int
        val currentPosition: Long
        val oldState = oldPlayer.playbackState
        var playWhenReady: Boolean
        // Ended playback carries no position: with TIME_UNSET, INDEX_UNSET and playWhenReady true,
        // doPrepare turns the unset index into item 0 and starts from the beginning.
        if (oldState != Player.STATE_ENDED) {
            currentPosition = oldPlayer.currentPosition
            oldIndex = oldPlayer.currentWindowIndex
            playWhenReady = oldPlayer.playWhenReady
        } else {
            currentPosition = C.TIME_UNSET
            oldIndex = C.INDEX_UNSET
            playWhenReady = true
        }
        // Stopped only after position, index and play state are read, because stopping with reset
        // clears them.
        oldPlayer.stop(true)

        // When leaving the cast player, the index comes from fromWindowToOriginalIndex instead of
        // oldIndex, even if the old state was ENDED.
        var playlistIndex =
            if (oldPlayer == castPlayer && castPlayer != null) castPlayer!!.fromWindowToOriginalIndex() else oldIndex

        // Must be assigned before doPrepare, since doPrepare picks its branch from isCastCurrent,
        // which compares currentPlayer with castPlayer.
        this.currentPlayer = currentPlayer

        println("Player switch, old state $oldState, is cast - $isCast")
        // An idle old player had nothing loaded, so the new player is not prepared; only the type
        // change is emitted.
        if (oldState != Player.STATE_IDLE) {
            currentPlaylistSubject.value?.let { playlist ->
                println("Player switch, prepare new player $oldState")
                doPrepare(
                    playlist,
                    true,
                    playlistIndex,
                    playWhenReady,
                    currentPosition
                )
            }
        }
        // Emits ExoPlayer when the core audio player is now current and CastPlayer for anything
        // else.
        playerChangeSubject.onNext(if (currentPlayer == coreMediaPlayer.audioPlayer) PlayerType.ExoPlayer else PlayerType.CastPlayer)
    }

    override fun playerChanged() = playerChangeSubject

    /**
     * Mutes whichever player is current; with the cast player current and absent, nothing happens.
     */
    override fun mutePlayer(mute: Boolean) {
        if (currentPlayer == coreMediaPlayer.audioPlayer) {
            coreMediaPlayer.mutePlayer(mute)
        } else {
            castPlayer?.mutePlayer(mute)
        }
    }

    /**
     * On an empty cast timeline a seek has nothing to land on, so the whole stored playlist is
     * loaded at the item and position; playWhenReady is then not applied. Otherwise it seeks and
     * sets playWhenReady on the current player.
     */
    private fun setCurrentItem(item: Int, positionMs: Long, playWhenReady: Boolean) {
        val playlist = currentPlaylistSubject.value
        if (currentPlayer == castPlayer && castPlayer?.currentTimeline?.isEmpty == true) {
            playlist?.let {
                Log.e("cast_issue", "Loading items")
                castPlayer!!.prepare(it, item, positionMs)
            }
        } else {
            Log.e("cast_issue", "Running seek in current item")
            moveTo(item, positionMs)
            currentPlayer.playWhenReady = playWhenReady
        }

    }

    /**
     * Keeps only cast events whose type is one of eventTypes.
     */
    private fun castEvents(vararg eventTypes: MediaPlayerEvent.EventType): Observable<MediaPlayerEvent> =
        castEventsSubject.filter { playerEvent ->
            eventTypes.any { it == playerEvent.type }
        }

    /**
     * Deferred so the castPlayer null check runs at subscription time, not at the call. Cast
     * player events arrive already typed, while errors and core events are tagged ExoPlayer.
     */
    override fun events(vararg eventTypes: MediaPlayerEvent.EventType): Observable<PlayerTypedEvent> =
        Observable.defer {
            val errors = errorSubject.filter { playerEvent ->
                eventTypes.any { it == playerEvent.type }
            }
            if (castPlayer != null) {
                Observable.merge(
                    errors.map { PlayerTypedEvent(PlayerType.ExoPlayer, it) },
                    coreMediaPlayer.events(*eventTypes)
                        .map { PlayerTypedEvent(PlayerType.ExoPlayer, it) },
                    castEvents(*eventTypes).map { PlayerTypedEvent(PlayerType.CastPlayer, it) },
                    castPlayer!!.events(*eventTypes)
                )
            } else {
                Observable.merge(
                    errors.map { PlayerTypedEvent(PlayerType.ExoPlayer, it) },
                    coreMediaPlayer.events(*eventTypes)
                        .map { PlayerTypedEvent(PlayerType.ExoPlayer, it) },
                    castEvents(*eventTypes).map { PlayerTypedEvent(PlayerType.CastPlayer, it) },
                )
            }
        }

    /**
     * Subscribers get the current playlist at once, then each later play call.
     */
    override fun playlist(): Observable<PlayMetadata> = currentPlaylistSubject

    override val exoPlayer: Player
        get() = currentPlayer

    /**
     * An all-local playlist needs no network and yields an empty list. Otherwise it requests URLs
     * by streamingMediaId for live-show tracks and for tracks that are neither External nor Local;
     * for Cloud, External and Local tracks with no live show, only the Cloud track's id is sent.
     */
    private fun buildMediaSources(
        tracks: List<MediaTrackSource>,
        shareableId: String
    ): Maybe<List<PreSignedFileResponse>> {
        return if (tracks.all { it.sourceType == TrackSourceType.Local })
            Maybe.just(emptyList())
        else
            preSignedDataProvider.loadPreSignedUrls(
                tracks.filter { it.isLiveShowType || noneOf(it.sourceType, TrackSourceType.External, TrackSourceType.Local) }
                    .map { track -> track.streamingMediaId },
                shareableId = shareableId
            )
    }

    private fun doPrepare(
        acPlaylist: PlayMetadata,
        useSeek: Boolean,
        playlistIndex: Int,
        playWhenReady: Boolean = true,
        playbackPositionMs: Long = 0L,
    ) {
        // useSeek false or an unset index gives 0: useSeek true with index 3 gives 3, useSeek
        // false with index 3 gives 0. This index picks the track for events and the cast start
        // item.
        val localPlaylistIndex = if (useSeek && playlistIndex != C.INDEX_UNSET) playlistIndex else 0
        if (!isCastCurrent) {
            // Marks each track as downloaded when a stored download exists for its url; map
            // returns the same objects, so the playlist's own tracks change.
            val sources = acPlaylist.tracks.map {
                it.isDownloaded = downloader.getStoredDownload(it.url) != null
                it
            }
            // Setting the serial disposable disposes any earlier load, so an outdated URL response
            // never prepares the player.
            loadDisposable.set(
                buildMediaSources(sources, acPlaylist.shareableId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { media ->
                            val isLiveShow = playbackPositionMs == 0L && sources.any { it.isLiveShowType }
                            // Live-show mode needs a start at position 0 and at least one
                            // live-show track, so a resume position turns it off.
                            coreMediaPlayer.prepare(
                                createMediaSources(sources, media),
                                playWhenReady,
                                isLiveShow
                            )
                            // A resume position takes priority over a plain item seek.
                            if (playbackPositionMs > 0 && playlistIndex != C.INDEX_UNSET) {
                                // Both a resume position and a known item are needed, so the
                                // player lands mid-track in the right item.
                                setCurrentItem(
                                    playlistIndex,
                                    playbackPositionMs,
                                    playWhenReady
                                )
                            } else if (useSeek && playlistIndex != C.INDEX_UNSET) {
                                // Without a resume position, a requested item is still honoured,
                                // with the position left unset.
                                moveTo(playlistIndex)
                            }
                            sendPlayEvent(acPlaylist.tracks[localPlaylistIndex])
                        },
                        { error ->
                            retrofitResponse(error)?.let { response ->
                                if (response.cloudErrorType == CloudErrorType.HostLimitExceeded) {
                                    // A host-limit error is sent on errorSubject as well as
                                    // through sendErrorEvent, so events() subscribers see it.
                                    errorSubject.onNext(
                                        MediaPlayerEvent(
                                            MediaPlayerEvent.EventType.PLAYBACK_HOST_LIMIT_ERROR,
                                            error
                                        )
                                    )
                                }
                            }
                            sendErrorEvent(error, acPlaylist.tracks[localPlaylistIndex].mediaId)
                        }
                    )
            )
        } else if (castPlayer != null) {
            // Cast branch: URLs are fetched for every track that is neither External nor Local and
            // written into the tracks, because the cast player gets the playlist itself rather
            // than ExoPlayer sources.
            Log.e("cast_issue", "Load items on play")
            loadDisposable.set(
                preSignedDataProvider.loadPreSignedUrls(
                    acPlaylist.tracks.filter {
                        noneOf(it.sourceType, TrackSourceType.External, TrackSourceType.Local)
                    }.map { track -> track.streamingMediaId },
                    if (castPlayer!!.isMpeghSupported()) {
                        listOf(
                            MultiSourceType.SONY_360,
                            MultiSourceType.HI_RES,
                            MultiSourceType.DEFAULT
                        )
                    } else {
                        listOf(
                            MultiSourceType.HI_RES,
                            MultiSourceType.DEFAULT
                        )
                    },
                    acPlaylist.shareableId
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { presignedUrls ->
                            acPlaylist.tracks.forEach { it ->
                                presignedUrls.firstOrNull { presignedUrl -> presignedUrl.fileId == it.mediaId }
                                    ?.url?.let { url ->
                                    it.url = url
                                } ?: run {
                                    // Matching uses mediaId although ids were requested by
                                    // streamingMediaId; an unmatched track keeps its old url, an
                                    // error is reported, and preparation still goes on.
                                    sendErrorEvent(
                                        Throwable("Presigned url is null!"),
                                        it.mediaId
                                    )
                                }
                            }
                            // The play event goes out before the cast player is prepared.
                            sendPlayEvent(acPlaylist.tracks[localPlaylistIndex])
                            // A zero position becomes TIME_UNSET, so the cast player gets no
                            // explicit start position.
                            castPlayer!!.prepare(
                                acPlaylist,
                                localPlaylistIndex,
                                if (playbackPositionMs > 0) playbackPositionMs else C.TIME_UNSET
                            )
                        },
                        {
                            sendErrorEvent(it, acPlaylist.tracks[localPlaylistIndex].mediaId)
                            it.printStackTrace()
                        }
                    )
            )
        }
    }

    /**
     * The playlist is stored before preparing, so a player switch during the load re-prepares with
     * this playlist.
     */
    override fun play(acPlaylist: PlayMetadata, useSeek: Boolean, playlistIndex: Int) {
        currentPlaylistSubject.onNext(acPlaylist)
        doPrepare(acPlaylist, useSeek, playlistIndex)
    }

    override fun moveTo(playlistIndex: Int) {
        moveTo(playlistIndex, C.TIME_UNSET)
    }

    /**
     * Exceptions from either seek are printed and swallowed, so a bad index leaves the current
     * item unchanged.
     */
    override fun moveTo(playlistIndex: Int, positionMs: Long) {
        try {
            if (!isCastCurrent) {
                coreMediaPlayer.seekTo(playlistIndex, positionMs)
            } else {
                // The cast path drops positionMs; seekCast always seeks to the item start.
                seekCast(playlistIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun seekCast(playlistIndex: Int) {
        try {
            castPlayer?.seekToPlaylistItem(playlistIndex, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stops whichever player is current; the cast player is stopped with reset.
     */
    override fun stop() {
        if (!isCastCurrent) {
            coreMediaPlayer.stop()
        } else {
            castPlayer?.stop(true)
        }
    }

    /**
     * Chooses the source type from the uri: DASH, SmoothStreaming and HLS get their own factories,
     * while TYPE_OTHER and any other value play progressively with the MPEG-H extractor factory.
     */
    private fun createSingleMediaSource(uri: Uri, dataSourceFactory: DataSource.Factory): MediaSource {
        return when (val type = Util.inferContentType(uri)) {
            C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(
                dataSourceFactory,
                MpeghExtractorFactory()
            ).createMediaSource(uri)
            else -> {
                ProgressiveMediaSource.Factory(
                    dataSourceFactory,
                    MpeghExtractorFactory()
                ).createMediaSource(uri)
            }
        }
    }

    /**
     * Adds exactly one source per track in order, or throws, so item i of the concatenated source
     * is track i of the playlist and seek indexes match playlist indexes.
     */
    private fun createMediaSources(
        sources: List<MediaTrackSource>,
        preSignedList: List<PreSignedFileResponse>
    ): MediaSource {
        val mediaSourceList = mutableListOf<MediaSource>()
        for (track in sources) {
            val dataSourceFactory: DataSource.Factory
            val mediaSource = when (track.sourceType) {
                TrackSourceType.Cloud -> {
                    // A null write-sink factory means cloud tracks are read from the cache if
                    // present but not written to it; upstream reads use the AC http factory.
                    dataSourceFactory =
                        CacheDataSourceFactory(
                            cache,
                            AppFactoryHttp("AC"),
                            FileDataSource.Factory(),
                            null,
                            0,
                            null
                        )
                    // Pre-signed url by media id, then by streaming id, then the track's own url; a stored download wins.
                    val url = (preSignedList.firstOrNull { it.fileId == track.mediaId }?.url
                        ?: preSignedList.firstOrNull { it.fileId == track.streamingMediaId }?.url
                        ?: track.url)
                        .let {
                            // A downloaded track plays from its stored download's content uri,
                            // falling back to the resolved url when the lookup returns null.
                            if (track.isDownloaded)
                                downloader.getStoredDownload(track.url)?.contentUri?.toString()
                                    ?: it
                            else
                                it
                        }
                    // A null url is parsed as an empty string, not thrown.
                    createSingleMediaSource(
                        Uri.parse(url ?: ""),
                        dataSourceFactory
                    )
                }
                TrackSourceType.External -> {
                    // Live shows stream straight over http; other external tracks go through the
                    // cache with its default write sink.
                    dataSourceFactory = if (track.isLiveShow) {
                        AppFactoryHttp("AC")
                    } else {
                        CacheDataSourceFactory(cache, AppFactoryHttp("AC"))
                    }
                    createSingleMediaSource(
                        requireNotNull(Uri.parse(track.url)),
                        dataSourceFactory
                    )
                }
                // Local tracks get their source from rawDataSourceBuilder with the MPEG-H
                // extractor factory, not from createSingleMediaSource.
                TrackSourceType.Local -> {
                    rawDataSourceBuilder.build(
                        MpeghExtractorFactory(),
                        track.url
                    )
                }
                else -> {
                    // An unsupported type is logged with media and project ids, then the whole
                    // source list fails with IllegalArgumentException.
                    error(
                        "Trying to play item with unsupported source type ${track.sourceType}, media id - ${track.mediaId}, project - ${track.projectID}",
                        null
                    )
                    throw IllegalArgumentException("Source type not supported")
                }
            }
            mediaSourceList.add(mediaSource)
        }
        // One concatenated source lets the core player treat the playlist as a single timeline.
        return ConcatenatingMediaSource(*mediaSourceList.toTypedArray())
    }

    private fun sendErrorEvent(error: Throwable, mediaId: String) {}
    private fun sendPlayEvent(acTrackSource: MediaTrackSource, studioId: Long? = null) {}
}
