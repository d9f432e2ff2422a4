/*
 * Connects the shared media player to data-bound UI fields for a player screen, and connects a
 * playing live show to its remote configuration and chat. The init block subscribes to player
 * streams for playlist changes, index changes, playback state, errors and network status. Each
 * track change goes into a BehaviorSubject that holds the current track event, and most handlers
 * read that subject's latest value synchronously. Playback transitions and track changes are
 * passed to a state machine as actions that carry playback data. Live-show configuration comes
 * from one AppSync read plus a subscription, kept in a replaceable disposable. That configuration
 * decides whether the live viewer count is polled and shown.
 */
package com.elmevel.sony360ramobile.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.databinding.ObservableField

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.ClearCacheException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.analytics.AppAnalytics
import com.elmevel.sony360ramobile.chat.AppSyncClient
import com.elmevel.sony360ramobile.chat.AppSyncPage
import com.elmevel.sony360ramobile.chat.LoadPaginator
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigCriteria
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigurationModel
import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse
import com.elmevel.sony360ramobile.chat.send.SendMessage
import com.elmevel.sony360ramobile.logger.ApplicationLogger
import com.elmevel.sony360ramobile.logger.LogLevel
import com.elmevel.sony360ramobile.notificationPlayerControl.NotificationPlayerControlViewModel
import com.elmevel.sony360ramobile.shared.BaseViewModel
import com.elmevel.sony360ramobile.shared.LiveShow
import com.elmevel.sony360ramobile.shared.LiveShowState
import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus
import com.elmevel.sony360ramobile.shared.analytics.model.PlaybackAnalyticsEventInfo
import com.elmevel.sony360ramobile.shared.cloud.Optional
import com.elmevel.sony360ramobile.shared.cloud.userAccount.User
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.extensions.buildArchivedMetadata
import com.elmevel.sony360ramobile.shared.extensions.buildMetadata
import com.elmevel.sony360ramobile.shared.host.NetworkInfoProvider
import com.elmevel.sony360ramobile.shared.host.NetworkStatus
import com.elmevel.sony360ramobile.shared.player.AppMediaPlayer
import com.elmevel.sony360ramobile.shared.player.PlayMetadata
import com.elmevel.sony360ramobile.shared.player.PlayerType
import com.elmevel.sony360ramobile.shared.player.events.CurrentPlaybackState
import com.elmevel.sony360ramobile.shared.player.events.CurrentPlaylistIndex
import com.elmevel.sony360ramobile.shared.player.events.MediaPlayerEvent
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.shared.utils.Action
import com.elmevel.sony360ramobile.shared.utils.ActionDataInfo
import com.elmevel.sony360ramobile.shared.utils.LiveShowStatController
import com.elmevel.sony360ramobile.shared.utils.PlayerStateMachine

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

/**
 * Takes the player, AppSync clients, repositories, analytics and logging as constructor arguments;
 * the context reaches the base view model and is captured by init-block lambdas to resolve
 * strings.
 */
class PlayerControlViewModel(
        private val appMediaPlayer: AppMediaPlayer,
        private val appSyncClient: AppSyncClient,
        private val awsClient: AWSAppSyncClient,
        val loadPaginator: LoadPaginator,
        private val notificationPlayerControlViewModel: NotificationPlayerControlViewModel,
        val imageDownloaderService: ImageDownloaderService,
        private val liveShowStatController: LiveShowStatController,
        val liveShowRepository: LiveShowRepository,
        private val mainStateMachine: PlayerStateMachine,
        private val userAccountRepository: UserAccountRepository,
        private val appAnalytics: AppAnalytics,
        private val applicationLogger: ApplicationLogger,
        private val networkInfoProvider: NetworkInfoProvider,
        context: Context
) : BaseViewModel(context) {
        /**
         * Starts empty, so `.value` is null until the first playlist emission. The playlist and
         * playlist-index handlers publish a new event on each track change, and STATE_READY
         * republishes a copy with `inProgress` updated.
         */
        private val currentTrackSubject = BehaviorSubject.create<PlayerTrackEvent>()
        /**
         * Holds the ExoPlayer instance taken at construction; this class never sets it again, and
         * player switches are reported through `playerChangedField`.
         */
        val playerField = ObservableField<Player>(appMediaPlayer.exoPlayer)

        /**
         * Seeded with an empty PlayMetadata, so `.value` is present before any playlist arrives.
         * It supplies album, project and studio ids to getCurrentDataInfo and the track list for
         * playlist-index events.
         */
        private val playMetadataSubject =
                BehaviorSubject.createDefault<PlayMetadata>(PlayMetadata())

        /**
         * Controls whether the player UI is visible. It starts from the player's idle flag, is
         * raised by buffering and ready states, and is lowered by idle, errors and stopPlayer.
         */
        val playerShownField = ObservableField(false)
        /**
         * True only while the last playback state was STATE_BUFFERING, because every
         * playback-state event first resets it to false.
         */
        val loadingField = ObservableField(false)

        /**
         * Starts Collapsed; the expand, collapse and full-screen methods switch it, and every
         * handled player error forces it back to Collapsed.
         */
        val playerViewType = ObservableField<PlayerViewType>(PlayerViewType.Collapsed)
        /**
         * Receives the bottom-margin dimension in pixels at the end of init, or 0 when resources
         * are unavailable.
         */
        val dynamicBottomMargin = ObservableField<Int>(0)

        /**
         * Mirrors the last value passed to mute().
         */
        val isMuted = ObservableField(false)

        /**
         * Raised for three seconds after errors that do not return early in the error handler;
         * each new current-track event clears it.
         */
        val formatNotSupportedShown = ObservableField(false)
        /**
         * The default text is replaced by a type-specific string resource before the error notice
         * is raised.
         */
        val formatErrorMessage = ObservableField("Unrecognized audio format")
        /**
         * Receives each PlayerType emitted by the player's playerChanged stream.
         */
        val playerChangedField = ObservableField<PlayerType>()
        val enablePrevButton = ObservableField(true)
        /**
         * Holds three states. play() sets false, and stopPlayingShow sets true and then
         * immediately null to signal a remote stop. STATE_IDLE hides the player only while this is
         * false, so after a remote stop the player stays visible until the next play().
         */
        val playerRemoteStopped = ObservableField<Boolean?>(false)
        /**
         * Set by the live and archived start methods before playback begins and cleared by
         * stopPlayer. STATE_ENDED and stopPlayingShow read it to decide whether a live show must
         * be stopped.
         */
        var startedShow: LiveShow? = null
        /**
         * Mirrors `isLiveShow` of the latest current-track event.
         */
        val isTrackLive = ObservableField(true)
        /**
         * Stays -1 until the stat controller emits its first live user count.
         */
        val liveUserNumber = ObservableField(-1)
        /**
         * Taken from the started show's chatEnabled flag, defaulting to true when the flag is
         * null.
         */
        var chatEnabled = true
        /**
         * Visibility of the top error banner. It is raised for five seconds at a time, and the
         * stream and host-limit branches check it so an already visible banner is not rewritten.
         */
        val networkNotAvailableShown = ObservableField(false)
        val topBannerErrorMessage = ObservableField("")
        val topBannerErrorTitle = ObservableField("")
        val topBannerErrorTitleHidden = ObservableField(false)
        /**
         * Kept apart from the lifecycle disposables so the configuration read and subscription of
         * one show can be cancelled and replaced; readLiveConfiguration and stopPlayer swap in a
         * fresh instance.
         */
        private var liveShowConfigDisposable = CompositeDisposable()
        /**
         * Shown only when a live show's configuration says so; it is hidden on stop, on start of a
         * new show, and for any non-live track.
         */
        val liveViewCountVisible = ObservableField(false)
        /**
         * Set by the screen host. It is called with true only for video tracks during buffering or
         * ready, and with false on idle, ended and non-video tracks.
         */
        var keepScreenOn: ((Boolean) -> Unit)? = null
        /**
         * Set from play()'s isLiveType and cleared by playlist navigation, but every current-track
         * event overwrites it with the track's own flag.
         */
        var isTrackLiveShowType = false
        var isWelcomePlayerType = false

        init {
                // Shows the player immediately when the shared player is already active, so
                // playback that outlived a previous screen stays visible.
                playerShownField.set(appMediaPlayer.isIdle.not())

                // Read now and applied as the last step of init; a null resources object leaves
                // the margin at 0.
                val bottomMargin =
                        context.resources?.getDimension(R.dimen.bottom_margin_player)?.toInt()

                // Forwards live viewer counts to the UI on the main thread; counts flow only while
                // the stat controller has been started for a live show.
                onClearedCompositeDisposable.add(liveShowStatController.liveUsers()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                                liveUserNumber.set(it)
                        }, {
                                it.printStackTrace()
                        }))

                onClearedCompositeDisposable.add(appMediaPlayer.playerChanged().subscribe({
                        playerChangedField.set(it)
                }, {
                        it.printStackTrace()
                }))

                // Starts configuration reading automatically for live or live-type tracks.
                // distinctUntilChanged on showId drops repeats for the same show, such as the
                // STATE_READY copy of an event, so the read and subscription are not restarted.
                // For example, S1 then S1 again passes once, and S1 then S2 passes twice.
                onClearedCompositeDisposable.add(
                        currentTrackSubject
                                .filter { it.track.isLiveShow || it.track.isLiveShowType }
                                .distinctUntilChanged { a, b -> a.track.showId == b.track.showId }
                                .subscribe({ event ->
                                        println("config_read ready to read ${event.track.showId}")
                                        // Does nothing when the repository has no show for the id.
                                        liveShowRepository.show(event.track.showId)
                                                ?.let {
                                                        readLiveConfiguration(it)
                                                }
                                }, {

                                }))

                // interval emits its first tick after five seconds and firstOrError completes on
                // it, so this block runs once per view model. It re-reads the configuration only
                // for a true live show whose player is visible. It adds to the current config
                // disposable without clearing it, so it runs alongside any subscription already
                // there.
                onClearedCompositeDisposable.add(
                        Observable.interval(5, TimeUnit.SECONDS)
                                .firstOrError()
                                .subscribe({
                                        // Resolves to the show id only when `isLiveShow` is
                                        // exactly true; live-type tracks and a missing event give
                                        // null and skip the re-read.
                                        val currentTrackShowId =
                                                currentTrackSubject.value?.track?.isLiveShow.takeIf { it == true }
                                                        ?.let {
                                                                currentTrackSubject.value?.track?.showId
                                                        }
                                        if (currentTrackShowId != null && playerShownField.get() == true) {
                                                println(
                                                        "config_read trigger on 5s mark for ${currentTrackShowId}, in progress - ${currentTrackSubject.value?.inProgress}"
                                                )
                                                liveShowRepository.show(currentTrackShowId)
                                                        ?.let { show ->
                                                                liveShowConfigDisposable.add(
                                                                        appSyncClient.readConfiguration(
                                                                                        LiveShowConfigCriteria(
                                                                                                show.id
                                                                                        )
                                                                                )
                                                                                .observeOn(
                                                                                        AndroidSchedulers.mainThread()
                                                                                )
                                                                                .subscribe({
                                                                                        println("config_read trigger on 5s done")
                                                                                        // Applies this one-off result through the same
                                                                                        // handler as the regular read and subscription, so
                                                                                        // state, stats and visibility stay consistent.
                                                                                        onLiveShowConfigurationReady(
                                                                                                show,
                                                                                                it
                                                                                        )
                                                                                }, {
                                                                                        it.printStackTrace()
                                                                                })
                                                                )
                                                        }
                                        }
                                }, {
                                        it.printStackTrace()
                                })
                )

                // Runs for every current-track event, including STATE_READY copies. It syncs the
                // live flags, hides the viewer count for non-live tracks, and clears any error
                // notice still showing.
                onClearedCompositeDisposable.add(currentTrackSubject.subscribe { event ->
                        isTrackLive.set(event.track.isLiveShow)
                        if (event.track.isLiveShow.not()) {
                                println(
                                        "player_live_view setting on subject to false"
                                )
                                liveViewCountVisible.set(false)
                        }
                        isTrackLiveShowType =
                                event.track.isLiveShowType
                        formatNotSupportedShown.set(false)
                })
                // distinctUntilChanged followed by skip(1) ignores the status present at
                // subscription time, so only a later change to Disconnected shows the five-second
                // no-connection banner.
                onClearedCompositeDisposable.add(
                        networkInfoProvider.networkStatusChange.distinctUntilChanged().skip(1)
                                .filter {
                                        it is NetworkStatus.Disconnected
                                }
                                .subscribe({
                                        topBannerErrorTitle.set(context.getString(R.string.no_internet_connection))
                                        topBannerErrorMessage.set(context.getString(R.string.network_playback_error))
                                        showWithBlink(networkNotAvailableShown, 5)
                                }, {
                                        it.printStackTrace()
                                }
                                ))

                //Receives the playback events (buffering, playing and ended) and manipulates the UI accordingly
                onClearedCompositeDisposable.add(
                        appMediaPlayer.events(MediaPlayerEvent.EventType.PLAYBACK_STATE)
                                .map {
                                        // Unwraps the inner event so distinctUntilChanged can drop
                                        // consecutive equal playback-state events before they
                                        // reach the UI.
                                        it.event
                                }
                                .distinctUntilChanged()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                        // Assumes every PLAYBACK_STATE event carries a
                                        // CurrentPlaybackState payload; any other payload would
                                        // throw a ClassCastException here.
                                        val state = it.event as CurrentPlaybackState
                                        loadingField.set(false)
                                        when (state.playBackState) {
                                                //idle state
                                                Player.STATE_IDLE -> {
                                                        println("Event received: STATE_IDLE")
                                                        // While casting, or after a remote stop has left
                                                        // playerRemoteStopped true or null, an idle state
                                                        // keeps the player visible and the screen setting
                                                        // unchanged.
                                                        if (appMediaPlayer.isCastCurrent.not() && playerRemoteStopped.get() == false) {
                                                                playerShownField.set(false)
                                                                keepScreenOn?.invoke(false)
                                                        }
                                                }
                                                Player.STATE_BUFFERING -> {
                                                        playerShownField.set(true)
                                                        println("Event received: STATE_BUFFERING")
                                                        loadingField.set(true)
                                                        // The Buffer action carries the current track's
                                                        // data, and its position is taken at this moment
                                                        // from the player.
                                                        mainStateMachine.goToNextState(
                                                                getCurrentDataInfo(
                                                                        Action.Buffer,
                                                                        currentTrackSubject.value
                                                                )
                                                        )
                                                        // Keeps the screen on only when the current track is
                                                        // known to be video; a missing track gives false.
                                                        keepScreenOn?.invoke(
                                                                (currentTrackSubject.value?.track?.isVideo == true)
                                                        )
                                                }
                                                Player.STATE_READY -> {
                                                        println("Event received: STATE_READY")
                                                        // Without a current track there is nothing to
                                                        // display, so the player is hidden. Otherwise the
                                                        // event is republished with `inProgress` taken from
                                                        // the player state, so later readers of the subject
                                                        // see it.
                                                        if (currentTrackSubject.value != null) {
                                                                playerShownField.set(true)
                                                                val newEvent =
                                                                        currentTrackSubject.value!!.copy(
                                                                                inProgress = state.started
                                                                        )
                                                                currentTrackSubject.onNext(
                                                                        newEvent
                                                                )
                                                                println("in progress: ${newEvent.inProgress}")
                                                                // Ready carries the refreshed event, so the state
                                                                // machine receives the updated inProgress flag
                                                                // together with the track data.
                                                                mainStateMachine.goToNextState(
                                                                        getCurrentDataInfo(
                                                                                Action.Ready(
                                                                                        newEvent.inProgress
                                                                                ),
                                                                                newEvent
                                                                        )
                                                                )
                                                                keepScreenOn?.invoke(
                                                                        newEvent.track.isVideo
                                                                )
                                                        } else {
                                                                playerShownField.set(false)
                                                        }
                                                }
                                                Player.STATE_ENDED -> {
                                                        // Reports End with the current track's data before
                                                        // any live-show stop, so the position is read from
                                                        // the player before stopPlayer resets it.
                                                        mainStateMachine.goToNextState(
                                                                getCurrentDataInfo(
                                                                        Action.End,
                                                                        currentTrackSubject.value
                                                                )
                                                        )
                                                        keepScreenOn?.invoke(false)
                                                        // A live show that reaches the end of its stream is
                                                        // stopped with forceOnPlaybackEnd set, so even a
                                                        // live-from-media show, which stopPlayingShow
                                                        // otherwise skips, gets stopped.
                                                        if (startedShow?.liveShowState == LiveShowState.Live.state) {
                                                                stopPlayingShow(startedShow?.id, true)
                                                        }
                                                        println("Event received: STATE_ENDED")
                                                }
                                        }
                                })
                )

                // Handles all listed player error types on the main thread. Every type collapses
                // and stops the player first. Host-limit and stream errors then show the top
                // banner and return early; the rest fall through to the three-second format
                // notice.
                onClearedCompositeDisposable.add(
                    appMediaPlayer.events(
                        MediaPlayerEvent.EventType.UNKNOWN_ERROR,
                        MediaPlayerEvent.EventType.PLAYBACK_AUDIO_ERROR,
                        MediaPlayerEvent.EventType.VIDEO_NOT_SUPPORTED,
                        MediaPlayerEvent.EventType.PLAYBACK_HOST_LIMIT_ERROR,
                        MediaPlayerEvent.EventType.STREAM_SOURCE_ERROR,
                        MediaPlayerEvent.EventType.STREAM_NOT_ACCESSIBLE_ERROR,
                        MediaPlayerEvent.EventType.CAST_FORMAT_NOT_SUPPORTED
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Log.e("error", "error in audio ${it.event.type}")

                            // Collapsing before stopPlayer means the view returns to the compact
                            // layout even though stopPlayer also hides the player.
                            onPlayerCollapsed()
                            stopPlayer()
                            when (it.event.type) {
                                MediaPlayerEvent.EventType.UNKNOWN_ERROR -> {
                                    // UNKNOWN_ERROR is expected to carry a Throwable payload; the
                                    // class name and message go into the log line.
                                    val throwable = it.event.event as Throwable
                                    applicationLogger.logMessage(
                                        "Player error, unknown error in player, ${throwable::class.java.simpleName} + ${throwable.message}}, showId - ${currentTrackSubject.value?.track?.showId ?: "unknown"}",
                                        LogLevel.ERROR
                                    )
                                    // An empty show id is sent to analytics when no track is
                                    // current.
                                    appAnalytics.logErrorEvent(
                                        throwable,
                                        currentTrackSubject.value?.track?.showId ?: "",
                                        AppAnalytics.UNKNOWN_TYPE
                                    )
                                    // Action.End is used here only to build the playback data for
                                    // analytics; it is not passed to the state machine.
                                    val dataInfo =
                                        getCurrentDataInfo(Action.End, currentTrackSubject.value)
                                            .dataInfo
                                    // The analytics event needs media, album and project ids, so
                                    // it is sent only when all three could be resolved from the
                                    // current track and metadata.
                                    if (dataInfo.albumId != null
                                        && dataInfo.projectId != null
                                        && dataInfo.mediaId != null
                                    ) {
                                        appAnalytics.logPlaybackEvent(
                                            PlaybackAnalyticsEventInfo(
                                                EventStatus.PlaybackType.ERROR,
                                                dataInfo.mediaId!!,
                                                dataInfo.albumId!!.toLong(),
                                                dataInfo.projectId!!.toLong(),
                                                dataInfo.referencedStudioId,
                                                dataInfo.currentPlaybackPosition,
                                                dataInfo.playbackSessionId,
                                                dataInfo.projectShareableChannelId,
                                                dataInfo.duration
                                            )
                                        )
                                    }
                                    // Unknown and audio errors share the generic playback-error
                                    // text; the specific cause goes only to the log.
                                    formatErrorMessage.set(context.resources.getString(R.string.playback_error))
                                }
                                MediaPlayerEvent.EventType.PLAYBACK_AUDIO_ERROR -> {
                                    applicationLogger.logMessage(
                                        "Player error, Unrecognized Audio error in player, showId - ${currentTrackSubject.value?.track?.showId ?: "unknown"}",
                                        LogLevel.ERROR
                                    )
                                    formatErrorMessage.set(context.resources.getString(R.string.playback_error))
                                }
                                MediaPlayerEvent.EventType.VIDEO_NOT_SUPPORTED -> {
                                    // Video and cast-format errors each set their own text and
                                    // then reach the shared notice below.
                                    formatErrorMessage.set(context.resources.getString(R.string.cast_video_not_supported))
                                }
                                MediaPlayerEvent.EventType.CAST_FORMAT_NOT_SUPPORTED -> {
                                    formatErrorMessage.set(context.resources.getString(R.string.cast_audio_not_supported))
                                }
                                MediaPlayerEvent.EventType.PLAYBACK_HOST_LIMIT_ERROR -> {
                                    // Reuses the network banner but clears the title and also
                                    // raises topBannerErrorTitleHidden for the same five seconds,
                                    // so only the device-limit message is shown.
                                    if (networkNotAvailableShown.get() == false) {
                                        topBannerErrorTitle.set("")
                                        topBannerErrorMessage.set(context.getString(R.string.device_number_reached))
                                        showWithBlink(networkNotAvailableShown, 5)
                                        showWithBlink(topBannerErrorTitleHidden, 5)
                                    }
                                    // Returns early so the format notice below is not also shown.
                                    return@subscribe
                                }
                                MediaPlayerEvent.EventType.STREAM_SOURCE_ERROR, MediaPlayerEvent.EventType.STREAM_NOT_ACCESSIBLE_ERROR -> {
                                    // When the network is enabled the banner shows only the title;
                                    // when it is disabled it also shows the playback-error
                                    // message. The banner is skipped if already visible, but
                                    // logging and analytics below always run.
                                    if (networkNotAvailableShown.get() == false) {
                                        if (networkInfoProvider.isEnabled) {
                                            topBannerErrorTitle.set(context.getString(R.string.no_internet_connection))
                                            topBannerErrorMessage.set("")
                                        } else {
                                            topBannerErrorTitle.set(context.getString(R.string.no_internet_connection))
                                            topBannerErrorMessage.set(context.getString(R.string.network_playback_error))
                                        }
                                        topBannerErrorTitleHidden.set(false)
                                        showWithBlink(networkNotAvailableShown, 5)
                                    }

                                    // The not-accessible case logs without an exception but adds
                                    // the signed-in user's email; the source error logs the
                                    // exception's class and message.
                                    if (it.event.type == MediaPlayerEvent.EventType.STREAM_NOT_ACCESSIBLE_ERROR) {
                                        applicationLogger.logMessage(
                                            "Player error, 403 error, showId - ${currentTrackSubject.value?.track?.showId ?: "unknown"}",
                                            LogLevel.ERROR,
                                            user()?.email
                                        )
                                    } else if (it.event.type == MediaPlayerEvent.EventType.STREAM_SOURCE_ERROR) {
                                        val throwable = it.event.event as Throwable
                                        applicationLogger.logMessage(
                                            "Player error, stream source error in player, ${throwable::class.java.simpleName} + ${throwable.message}, showId - ${currentTrackSubject.value?.track?.showId ?: "unknown"}",
                                            LogLevel.ERROR,
                                            user()?.email
                                        )
                                    }

                                    // Both stream error types are expected to carry a Throwable
                                    // payload for the analytics error event.
                                    val throwable = it.event.event as Throwable
                                    appAnalytics.logErrorEvent(
                                        throwable,
                                        currentTrackSubject.value?.track?.showId ?: "",
                                        AppAnalytics.STREAM_ERROR
                                    )
                                    val dataInfo =
                                        getCurrentDataInfo(Action.End, currentTrackSubject.value)
                                            .dataInfo
                                    if (dataInfo.albumId != null
                                        && dataInfo.projectId != null
                                        && dataInfo.mediaId != null
                                    ) {
                                        appAnalytics.logPlaybackEvent(
                                            PlaybackAnalyticsEventInfo(
                                                EventStatus.PlaybackType.ERROR,
                                                dataInfo.mediaId!!,
                                                dataInfo.albumId!!.toLong(),
                                                dataInfo.projectId!!.toLong(),
                                                dataInfo.referencedStudioId,
                                                dataInfo.currentPlaybackPosition,
                                                dataInfo.playbackSessionId,
                                                dataInfo.projectShareableChannelId,
                                                dataInfo.duration
                                            )
                                        )
                                    }
                                    return@subscribe
                                }
                                else -> {}
                            }
                            // Reached by unknown, audio, video-not-supported and cast-format
                            // errors, after their message has been set.
                            formatNotSupportedShown.set(true)

                            // Posted to the main looper, so the notice hides three seconds later
                            // unless a new track event clears it sooner.
                            Handler(Looper.getMainLooper()).postDelayed(
                                {
                                    formatNotSupportedShown.set(false)
                                }, 3000
                            )

                        }

                        ))

                //emits whenever a new playMetadata is played
                onClearedCompositeDisposable.add(
                        appMediaPlayer.playlist().subscribe {
                                //getting the current playing index
                                val index = appMediaPlayer.exoPlayer.currentWindowIndex

                                //extracting current track data
                                val track = it.tracks.getOrNull(index)
                                // The index comes from the player's current window. If it is
                                // outside the new playlist, getOrNull returns null and no track
                                // event is published, but the metadata below still is.
                                track?.let { notNullTrack ->
                                        //pass the current track data to the ui to display the right info
                                        //prepare the event data and send through the subject

                                        val previousTrack = currentTrackSubject.value?.copy()
                                        // Next is sent for the previous track only when the track
                                        // id changes. The first playlist, with no previous event,
                                        // sends nothing, and replaying the same track sends
                                        // nothing.
                                        previousTrack?.let { notNullPreTrack ->
                                                if (notNullPreTrack.track.id != notNullTrack.id) {
                                                        mainStateMachine.goToNextState(
                                                                getCurrentDataInfo(
                                                                        Action.Next,
                                                                        notNullPreTrack
                                                                )
                                                        )
                                                }
                                        }
                                        // Reads the player's current track selections, so the flag
                                        // reflects what the player has selected at the moment the
                                        // playlist is emitted.
                                        val isCurrentVideo =
                                                isCurrentExoItemVideo()
                                        // The new event replaces the previous one in the subject,
                                        // with the video flag added and the index that was looked
                                        // up.
                                        val event = PlayerTrackEvent(
                                                notNullTrack.copy(
                                                        isVideo = isCurrentVideo
                                                ),
                                                eventType = PlaybackEventType.END,
                                                index = index
                                        )
                                        currentTrackSubject.onNext(event)
                                }

                                // Published after the Next transition, so getCurrentDataInfo
                                // builds the previous track's data from the album and project ids
                                // that were current before this playlist.
                                playMetadataSubject.onNext(it)
                        })

                // Handles index changes within the current playlist. The track is looked up in the
                // last published metadata, and an index with no track there produces no event.
                onClearedCompositeDisposable.add(appMediaPlayer.events(MediaPlayerEvent.EventType.PLAYLIST_INDEX)
                        .map {
                                it.event
                        }
                        .subscribe({
                                // Assumes PLAYLIST_INDEX events carry a CurrentPlaylistIndex
                                // payload.
                                val value = it.event as CurrentPlaylistIndex
                                playMetadataSubject.value?.tracks?.getOrNull(value.index)
                                        ?.let { notNullTrack ->
                                                //pass the current track data to the ui to display the right info
                                                //prepare the event data and send through the subject
                                                val isVideo =
                                                        isCurrentExoItemVideo()
                                                // Compares against a copy of the last event. A
                                                // different track id means a move to another item
                                                // (Next), and the same id means the player
                                                // re-announced the same item (Discontinuity).
                                                val previousTrack = currentTrackSubject.value?.copy()
                                                previousTrack?.let { notNullPreTrack ->
                                                        if (notNullPreTrack.track.id != notNullTrack.id) {
                                                                println("end_event prepare event on track changed")
                                                                mainStateMachine.goToNextState(
                                                                        getCurrentDataInfo(
                                                                                Action.Next,
                                                                                notNullPreTrack
                                                                        )
                                                                )
                                                        } else if (notNullPreTrack.track.id == notNullTrack.id) {
                                                                // The subject still holds the previous event here,
                                                                // so Discontinuity is built from the same track that
                                                                // is being re-announced.
                                                                mainStateMachine.goToNextState(
                                                                        getCurrentDataInfo(
                                                                                Action.Discontinuity,
                                                                                currentTrackSubject.value
                                                                        )
                                                                )
                                                        }
                                                }
                                                val event = PlayerTrackEvent(
                                                        notNullTrack.copy(
                                                                isVideo = isVideo
                                                        ),
                                                        eventType = PlaybackEventType.END,
                                                        index = value.index
                                                )
                                                // Publishing the fresh event resets `inProgress` to
                                                // the event's default until the next STATE_READY
                                                // copies the player state in.
                                                currentTrackSubject.onNext(event)

                                        }
                        })
                )

                // Applied last; the value was computed before the subscriptions were set up.
                dynamicBottomMargin.set(bottomMargin ?: 0)
        }

        /**
         * Exposes the subject only as an Observable, so callers can subscribe but cannot push
         * events.
         */
        fun getCurrentTrack(): Observable<PlayerTrackEvent> = currentTrackSubject
        /**
         * Null until the first playlist emission has produced a track event.
         */
        fun getCurrentTrackData(): PlayerTrackEvent? = currentTrackSubject.value
        fun getPlayMetadata(): Observable<PlayMetadata> = playMetadataSubject
        fun getActivePlayer() = appMediaPlayer.exoPlayer

        fun getPlayerViewState(): PlayerViewType? {
                return playerViewType.get()
        }

        /**
         * Returns false unless a show id can be resolved and the started show is Archived or
         * Expired. In that case it subscribes to the repository's state stream and stops the show
         * once it reports Expired. The subscription lives in onDestroyCompositeDisposable, and the
         * method then returns true.
         */
        private fun checkForShowRedistributeState(): Boolean {
                // The lookup id falls back to the current track's show id, but the match inside
                // the stream still uses startedShow's id.
                val liveShowIdReference = startedShow?.id ?: currentTrackSubject.value?.track?.showId ?: return false
                val currentShowState = startedShow?.liveShowState  ?: return false
                if (currentShowState != LiveShowState.Archived.state && currentShowState != LiveShowState.Expired.state) {
                        return false
                }
                onDestroyCompositeDisposable.add(
                        liveShowRepository.liveShowStates(liveShowIdReference)
                                .map { shows ->
                                        Optional(shows.find { it.id == startedShow?.id })
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ liveShowOptional ->
                                        liveShowOptional.element?.let {
                                                // Only a transition to Expired stops playback; an
                                                // Archived show keeps playing.
                                                if (it.liveShowState == LiveShowState.Expired.state) {
                                                        stopPlayingShow(startedShow?.id, true)
                                                }
                                        }
                                }, {
                                        it.printStackTrace()
                                })
                )
                return true
        }

        /**
         * Raises the field now and lowers it on the main looper after the delay; for example, 5
         * gives 5 × 1000 = 5000 ms.
         */
        private fun showWithBlink(field: ObservableField<Boolean>, delayInSeconds: Long) {
                field.set(true)
                Handler(Looper.getMainLooper()).postDelayed(
                        {
                                field.set(false)
                        }, delayInSeconds * 1000
                )
        }

        fun user(): User? = userAccountRepository.user()

        /**
         * Returns true as soon as any current selection's chosen format has a sample MIME type
         * containing "video". Null entries, selections of other types and formats without a MIME
         * type are skipped, and false is returned when none match.
         */
        private fun isCurrentExoItemVideo(): Boolean {
                for (i in 0 until appMediaPlayer.exoPlayer.currentTrackSelections.length) {
                        val selection = appMediaPlayer.exoPlayer.currentTrackSelections[i]
                        if ((selection as? ExoTrackSelection)?.selectedFormat?.sampleMimeType?.contains("video") == true) {
                                return true
                        }
                }
                return false
        }

        fun currentMetadata() = playMetadataSubject.value

        /**
         * Deferred: nothing happens until the Completable is subscribed. It then stops and hides
         * the player only if the current track's show id equals the argument, and two null ids
         * also count as equal.
         */
        fun stopPlaying(showId: String?): Completable {
                return Completable.fromAction {
                        val currentTrack = currentTrackSubject.value
                        println("Stop player - trackId: ${currentTrack?.track?.showId}, mediaId: $showId")
                        if (currentTrack?.track?.showId == showId) {
                                stopPlayer()
                        }
                }
        }

        /**
         * Stops only the matching show. A live-from-media show is left playing unless
         * forceOnPlaybackEnd is set. The player stays visible, and the true-then-null pulse lets
         * bound observers react once while idle handling keeps the player shown.
         */
        fun stopPlayingShow(showId: String?, forceOnPlaybackEnd: Boolean = false) {
                val currentTrack = currentTrackSubject.value
                println("Stop player - trackId: ${currentTrack?.track?.showId}, mediaId: $showId")
                val liveFromMedia = startedShow?.isLiveFromMedia == true
                if (currentTrack?.track?.showId == showId
                        && (liveFromMedia.not() || forceOnPlaybackEnd)
                ) {
                        stopPlayer(false)
                        //signal the remote stop, then reset the state
                        playerRemoteStopped.set(true)
                        playerRemoteStopped.set(null)
                }
        }

        fun isCastEnabled(): Boolean {
                appMediaPlayer.castEnabled
                return false
        }

        /**
         * Passes the media player's cast capability for video straight through.
         */
        fun canCastVideo(): Boolean {
                return appMediaPlayer.canCastVideo
        }

        /**
         * A null show or a null built metadata does nothing. Otherwise startedShow and the chat
         * flag are set before play() so that state handlers see them. Live configuration then
         * starts for the show, and the viewer count stays hidden until the configuration says
         * otherwise.
         */
        fun startLiveShowPlayback(show: LiveShow?) {
                show
                        ?.let {
                                it.buildMetadata()
                                        ?.let {
                                                startedShow = show
                                                chatEnabled = show.chatEnabled ?: true
                                                play(
                                                        it,
                                                        useSeek = true,
                                                        isLiveType = true
                                                )
                                                readLiveConfiguration(show)
                                                liveViewCountVisible.set(false)
                                        }
                        }
        }

        /**
         * Requires non-empty archive data and archived metadata. It then follows the same steps as
         * live playback, including seek mode and the live-type flag.
         */
        fun startArchivedPlayback(show: LiveShow?) {
                (show?.takeUnless { it.archiveData.isEmpty() })
                        ?.let {
                                it.buildArchivedMetadata()
                                        ?.let { playMetadata ->
                                                startedShow = show
                                                chatEnabled = show.chatEnabled ?: true
                                                play(
                                                        playMetadata,
                                                        useSeek = true,
                                                        isLiveType = true
                                                )
                                                readLiveConfiguration(show)
                                                liveViewCountVisible.set(false)
                                        }
                        }
        }

        /**
         * The config disposable is kept apart from the base class's disposables, so it is cleared
         * here after the base cleanup.
         */
        override fun onCleared() {
                super.onCleared()
                liveShowConfigDisposable.clear()
        }

        /**
         * Cancels the previous show's read and subscription, then starts a one-off read and a live
         * subscription. Both results go to onLiveShowConfigurationReady on the main thread.
         */
        private fun readLiveConfiguration(liveShow: LiveShow) {
                liveShowConfigDisposable.clear()
                liveShowConfigDisposable = CompositeDisposable()
                liveShowConfigDisposable.add(
                        appSyncClient.readConfiguration(LiveShowConfigCriteria(liveShow.id))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        {
                                                onLiveShowConfigurationReady(liveShow, it)
                                        }, {
                                                it.printStackTrace()
                                        }
                                )
                )

                println(
                        "player_live_view starting observe on ${liveShow.id}"
                )
                // The subscription keeps updating state and viewer-count settings until the next
                // show starts or the player stops.
                liveShowConfigDisposable.add(
                        appSyncClient.observe(LiveShowConfigCriteria(liveShow.id))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        {
                                                onLiveShowConfigurationReady(liveShow, it)
                                        }, {
                                                it.printStackTrace()
                                        }
                                )
                )
        }

        /**
         * Takes the server's stream status as the show's state, so later checks such as
         * STATE_ENDED see the updated value. A non-live status hides the count, stops polling and
         * returns. A live status starts polling at the configured interval when counting is
         * enabled and stops it otherwise, and then applies the visibility flag.
         */
        private fun onLiveShowConfigurationReady(
                liveShow: LiveShow,
                liveShowConfigurationModel: LiveShowConfigurationModel
        ) {
                // Writes onto the LiveShow object passed in, so other holders of that object also
                // see the new state.
                if (liveShow.liveShowState != liveShowConfigurationModel.streamStatus) {
                        liveShow.liveShowState = liveShowConfigurationModel.streamStatus
                }
                if (liveShow.liveShowState != LiveShowState.Live.state) {
                        liveViewCountVisible.set(false)
                        liveShowStatController.stop()
                        return
                } else {
                        if (liveShowConfigurationModel.liveUserCountEnabled) {
                                liveShowStatController.start(
                                        liveShow.id,
                                        liveShowConfigurationModel.liveUserCountInterval
                                )
                        } else {
                                liveShowStatController.stop()
                        }
                }

                println(
                        "player_live_view setting on config ready to ${liveShowConfigurationModel.liveUserCountVisible}"
                )
                liveViewCountVisible.set(liveShowConfigurationModel.liveUserCountVisible)
        }

        /**
         * Ends the previous session in the state machine before starting the new one and clears
         * any remote-stop state. If the player throws PlaylistStuckException, it is stopped with
         * reset and playback is retried once; a second failure propagates to the caller.
         */
        fun play(
                playMetadata: PlayMetadata,
                useSeek: Boolean = false,
                playlistIndex: Int = -1,
                isLiveType: Boolean = false
        ) {
                try {
                        mainStateMachine.goToNextState(Action.End)
                        isTrackLiveShowType = isLiveType
                        playerRemoteStopped.set(false)
                        appMediaPlayer.play(playMetadata, useSeek, playlistIndex)
                } catch (exception: HlsPlaylistTracker.PlaylistStuckException) {
                        appMediaPlayer.exoPlayer.stop(true)
                        appMediaPlayer.play(playMetadata, useSeek, playlistIndex)
                }
        }

        /**
         * Reads the player's current playing flag directly.
         */
        fun isPlaying() = appMediaPlayer.exoPlayer.isPlaying

        /**
         * Playlist navigation always ends the current session and clears the live-type flag before
         * moving the player to the index.
         */
        fun moveToPlaylistItemAndPlay(index: Int) {
                mainStateMachine.goToNextState(Action.End)
                isTrackLiveShowType = false
                appMediaPlayer.moveTo(index)
        }

        fun onPlayerExpanded() {
                playerViewType.set(PlayerViewType.Expanded)
        }

        fun onPlayerCollapsed() {
                playerViewType.set(PlayerViewType.Collapsed)
        }

        /**
         * Hides the cast notification when casting and hides the player unless told not to. It
         * then stops the player, drops the started show, cancels configuration updates and stops
         * viewer-count polling.
         */
        fun stopPlayer(hidePlayer: Boolean = true) {
                println("cast_issue, setting false on stop")
                if (appMediaPlayer.isCastCurrent) {
                        notificationPlayerControlViewModel.hide()
                }
                if (hidePlayer) {
                        playerShownField.set(false)
                }
                // The End data is read before stop(true) resets the player's position.
                val end = getCurrentDataInfo(Action.End, currentTrackSubject.value)
                appMediaPlayer.exoPlayer.stop(true)
                startedShow = null
                liveViewCountVisible.set(false)
                // Disposing makes the old container unusable, so a new one is created for later
                // configuration reads.
                liveShowConfigDisposable.dispose()
                liveShowConfigDisposable = CompositeDisposable()
                liveShowStatController.stop()
                // End is reported after the player stops, with the position it stopped at.
                mainStateMachine.goToNextState(end)
        }

        /**
         * Mutes the player first, then records the state so the UI matches the player.
         */
        fun mute(muted: Boolean) {
                appMediaPlayer.mutePlayer(muted)
                isMuted.set(muted)
        }

        /**
         * Releases the player only when the cast player is current; local playback is left alone.
         */
        fun releaseCastPlayer() {
                if (appMediaPlayer.isCastCurrent) {
                        appMediaPlayer.exoPlayer.release()
                }
        }

        fun onFullPlayerScreen() {
                playerViewType.set(PlayerViewType.FullScreen)
        }

        fun onPlaylistItemClicked(selectedIndex: Int) {
                moveToPlaylistItemAndPlay(selectedIndex)
        }

        /**
         * Loads the artwork as a Drawable, with the album placeholder resource as the fallback
         * image.
         */
        fun getDefaultArtworkDrawable(context: Context, imageUri: Uri): Single<Drawable> {
                return imageDownloaderService.getDrawable(
                        context = context,
                        url = imageUri.toString(),
                        placeholderRes = R.drawable.album_placeholder
                )
        }

        /**
         * Same loading as the Drawable variant but returns a Bitmap, passing the Uri directly.
         */
        fun getDefaultArtworkBitmap(context: Context, imageUri: Uri): Single<Bitmap> {
                return imageDownloaderService.getBitmap(
                        context = context,
                        url = imageUri,
                        placeholderRes = R.drawable.album_placeholder
                )
        }

        /**
         * Expands the player only when it is already visible. The field is seeded with false and
         * set only to booleans here, so the non-null assertion holds.
         */
        fun onPlayerShown() {
                if (
                        playerShownField.get()!!
                ) {
                        onPlayerExpanded()
                }
        }

        /**
         * Sending a chat message is delegated to the AppSync client.
         */
        fun sendMessage(sendMessage: SendMessage): Completable {
                return appSyncClient.send(sendMessage)
        }

        /**
         * Reads the first page of messages directly from AppSync.
         */
        fun readMessage(readMessageCriteria: ReadMessageCriteria): Single<AppSyncPage<List<ReadMessageResponse>>> {
                return appSyncClient.readMessage(readMessageCriteria)
        }

        /**
         * Later pages go through the paginator rather than the AppSync client.
         */
        fun readNextMessages(readMessageCriteria: ReadMessageCriteria): Single<List<ReadMessageResponse>> {
                return loadPaginator.loadNext(readMessageCriteria)
        }

        /**
         * Streams new messages matching the criteria from the AppSync subscription.
         */
        fun observeMessages(readMessageCriteria: ReadMessageCriteria): Observable<ReadMessageResponse> {
                return appSyncClient.observe(readMessageCriteria)
        }

        /**
         * Gives callers their own configuration subscription, independent of the one this class
         * manages for the started show.
         */
        fun observeLiveShow(criteria: LiveShowConfigCriteria): Observable<LiveShowConfigurationModel> {
                return appSyncClient.observe(criteria)
        }

        /**
         * Wraps the one-off configuration read as an Observable that emits at most once.
         */
        fun readLiveShowState(criteria: LiveShowConfigCriteria): Observable<LiveShowConfigurationModel> {
                return appSyncClient.readConfiguration(criteria).toObservable()
        }

        /**
         * Clears the AWS AppSync client's caches and may throw ClearCacheException to the caller.
         */
        @Throws(ClearCacheException::class)
        fun clearCaches() {
                awsClient.clearCaches()
        }

        /**
         * Converts the player's content position from milliseconds to whole seconds, rounded;
         * 12,600 ms gives 12.6 and then 13. Album and project ids come from the current metadata,
         * while media, session (the show id) and channel ids come from the given event. Data is
         * attached only when media, album and project ids are all present; otherwise the action's
         * existing dataInfo is left as it was. The same action instance is returned.
         */
        private fun getCurrentDataInfo(action: Action, playerEvent: PlayerTrackEvent?): Action {
                val exoPlayerPosition = appMediaPlayer.exoPlayer.contentPosition / 1000.0f
                val exoPlayerPositionInt = exoPlayerPosition.roundToInt()
                println("exo_player position $exoPlayerPositionInt")
                val albumId = playMetadataSubject.value?.albumID?.toInt()
                val projectId = playMetadataSubject.value?.projectId?.toInt()
                val playbackSessionId = playerEvent?.track?.showId
                val mediaId = playerEvent?.track?.mediaId
                val projectShareableChannelId = playerEvent?.track?.projectShareableChannelId
                val referencedStudioId = playMetadataSubject.value?.referencedStudioId
                if (albumId != null && projectId != null && mediaId != null) {
                        action.dataInfo = ActionDataInfo(
                                mediaId,
                                projectId,
                                albumId,
                                projectShareableChannelId,
                                referencedStudioId,
                                playbackSessionId,
                                currentPlaybackPosition = exoPlayerPositionInt
                        )
                }
                return action
        }
}
