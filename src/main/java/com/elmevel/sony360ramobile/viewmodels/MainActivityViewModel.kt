/*
 * Main screen view model that loads and refreshes the user's cloud data, reacts to push messages,
 * live show start events and chat status updates, and drives the shared player view model. At
 * construction it hooks player callbacks, starts a full cloud reload and reconfigures the chat
 * client. onCreateView adds the push, error, network and live show subscriptions to
 * onDestroyCompositeDisposable. Per-show AppSync subscriptions live in a separate composite that
 * is rebuilt on every live show load and disposed, with the client closed, in onDestroyView.
 */
package com.elmevel.sony360ramobile.viewmodels

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.View

import androidx.databinding.ObservableField

import com.draratro.immersive_audio.sal.SiaServerAccess
import com.elmevel.sony360ramobile.AppConfigEnvironment
import com.elmevel.sony360ramobile.chat.AppSyncClient
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigCriteria
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.fragments.PlayerViewType
import com.elmevel.sony360ramobile.logger.Loggable
import com.elmevel.sony360ramobile.shared.BaseViewModel
import com.elmevel.sony360ramobile.shared.CastProvider
import com.elmevel.sony360ramobile.shared.DataReloadEvent
import com.elmevel.sony360ramobile.shared.Direction
import com.elmevel.sony360ramobile.shared.LiveShowStartedEvent
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.PersonalizationController
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.ShareableType
import com.elmevel.sony360ramobile.shared.TabNavigate
import com.elmevel.sony360ramobile.shared.TimeZoneLoader
import com.elmevel.sony360ramobile.shared.cloud.CloudErrorHandler
import com.elmevel.sony360ramobile.shared.cloud.Optional
import com.elmevel.sony360ramobile.shared.cloud.crudServices.SharedContentService
import com.elmevel.sony360ramobile.shared.cloud.userAccount.AccountSettings
import com.elmevel.sony360ramobile.shared.cloud.userAccount.User
import com.elmevel.sony360ramobile.shared.fcm.MessageReceiverPriority
import com.elmevel.sony360ramobile.shared.fcm.PushMessagingFactory
import com.elmevel.sony360ramobile.shared.fcm.PushRemoteMessageFactory
import com.elmevel.sony360ramobile.shared.host.NetworkInfoProvider
import com.elmevel.sony360ramobile.shared.host.NetworkStatus
import com.elmevel.sony360ramobile.shared.navigation.goToSetupActivity
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepository
import com.elmevel.sony360ramobile.shared.repositories.PublicLiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.shared.utils.SharedContentTempStore

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.Locale

/**
 * Passes the activity to BaseViewModel, and later callbacks reach it only through
 * activityWeakReference, so navigation is skipped once the activity is gone.
 */
class MainActivityViewModel(
    val playerControlViewModel: PlayerControlViewModel,
    private val projectRepository: ProjectRepository,
    private val userAccountRepository: UserAccountRepository,
    private val liveShowRepository: LiveShowRepository,
    private val publicLiveShowRepository: PublicLiveShowRepository,
    val tempStore: SharedContentTempStore,
    private val pushMessagingFactory: PushMessagingFactory,
    private val sharedContentService: SharedContentService,
    private val appSyncClient: AppSyncClient,
    private val castProvider: CastProvider,
    private val cloudErrorHandler: CloudErrorHandler,
    private val loginManager: LoginManager,
    private val personalizationController: PersonalizationController,
    private val timeZoneLoader: TimeZoneLoader,
    private val networkInfoProvider: NetworkInfoProvider,
    activity: Activity,
    private val rxBus: RxBus,
) : BaseViewModel(activity, rxBus, activity = activity), Loggable {
    /**
     * Starts false and is true whenever the player view type is anything other than Collapsed,
     * kept in sync by the callback in setupPlayerViewModel.
     */
    val isHidden = ObservableField(false)
    val optimizationDone = ObservableField(false)
    /**
     * Holds one AppSync subscription per live show id from the latest live show load; it is var
     * because subscribeToAppSync replaces it on each call.
     */
    private var liveShowStatusDisposable = CompositeDisposable()

    /**
     * Runs at construction, before onCreateView, so the first cloud reload does not wait for the
     * view.
     */
    init {
        setupPlayerViewModel()
        reloadDataFromCloud()
        appSyncClient.reconfigure(AppConfigEnvironment.useChatScaling)
    }

    /**
     * Tied to onClearedCompositeDisposable rather than the view's composite, so the check runs on
     * the io scheduler until the view model itself is cleared; errors are only printed.
     */
    fun runPersonalizationCheck(context: Context, siaServerAccess: SiaServerAccess) {
        onClearedCompositeDisposable.add(
            personalizationController.runPersonalizationCheck(context, siaServerAccess)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { e -> e.printStackTrace() })
        )
    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so a new one is created after
     * the old set is dropped. For ids [a, b] this leaves two observe subscriptions; an empty list
     * only drops the old ones, and a repeated id gets a subscription for each occurrence. The
     * filter on liveShowId is what lets the !! in the handler hold.
     */
    private fun subscribeToAppSync(liveShowIDs: List<String>) = liveShowStatusDisposable.dispose().also {
        liveShowStatusDisposable = CompositeDisposable()
        liveShowIDs.forEach { showID ->
            liveShowStatusDisposable.add(
                appSyncClient.observe(LiveShowConfigCriteria(showID))
                    .filter { it.liveShowId != null }
                    .subscribe({  liveShowRepository.chatEnabled(it.liveShowId!!, it.chatEnabled) }, {
                        it.printStackTrace()
                    })
            )
        }
    }

    override fun onCreateView(context: Context, viewContainer: View?) {
        super.onCreateView(context, viewContainer)

        registerToLiveNotifications()
        updateAccountsSettings()

        // Each cloud error logs out first; toSingleDefault turns the Completable into one Unit so
        // the handler runs after logout finishes. The handler then stops playback and opens setup
        // on the main thread. The empty error handler means a failed logout ends this subscription
        // silently.
        onDestroyCompositeDisposable.add(
            cloudErrorHandler.getError()
                .flatMapSingle {
                    loginManager.logout().toSingleDefault(Unit)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playerControlViewModel.stopPlayer()
                    activityWeakReference.get()?.goToSetupActivity()
                    activityWeakReference.get()?.finish()
                }, {

                })
        )
        // distinctUntilChanged drops repeated statuses and skip(1) drops the first one, so only a
        // later return to Connected reloads. Example: Connected, Disconnected, Connected reloads
        // once, on the third value.
        onDestroyCompositeDisposable.add(
            networkInfoProvider.getNetworkStatusChange()
                .distinctUntilChanged()
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it == NetworkStatus.Connected }
                .subscribe({
                    println("main_model : network status -> ON")
                    reloadDataFromCloud()
                }, {
                    it.printStackTrace()
                })
        )
        observeLiveShowStartEvent()
    }

    /**
     * Each LiveShowStartedEvent is matched against the cached live shows by id. Optional wraps the
     * result because RxJava 2 cannot emit null, and events with no matching show are dropped. On a
     * match, backCallback runs before playback starts.
     */
    private fun observeLiveShowStartEvent() {
        onDestroyCompositeDisposable.add(
            rxBus.getEvents()
                .filter { it is LiveShowStartedEvent }
                .map { it as LiveShowStartedEvent }
                .flatMap { startEvent ->
                    liveShowRepository.all(fromCache = true)
                        .map { shows -> Optional(shows.firstOrNull { it.id == startEvent.liveShowId })  }
                }
                .filter { it.element != null }
                .map { it.element!! }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ show ->
                    backCallback?.invoke()
                    playerControlViewModel.startLiveShowPlayback(show)
                }, {
                    it.printStackTrace()
                })
        )
    }

    fun castContext(appContext: Context) = castProvider.context(appContext)
    fun setupMenuButton(appContext: Context, menu: Menu, mediaButtonId: Int) =
        castProvider.setUpMediaRouteButton(appContext, menu, mediaButtonId)

    /**
     * retry() with no limit resubscribes on every error, so the empty error handler is not reached
     * by upstream failures. Project update messages refresh projects. LiveShowFinished stops the
     * show named by liveShowId, which may be null.
     */
    private fun registerToLiveNotifications() {
        onDestroyCompositeDisposable.add(
            pushMessagingFactory.getMessage(messageFlags = emptyArray(), MessageReceiverPriority.Medium)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ msgData ->
                    val msgType = msgData.data["messageType"] as String?
                    println("Received message: type - $msgType")

                    if (PushRemoteMessageFactory.FCMMessage.isProjectUpdateMessage(msgType)) {
                        reloadProjectsFromCloud()
                    }

                    if (msgType == PushRemoteMessageFactory.FCMMessage.LiveShowFinished.name) {
                        val liveShowID = msgData.data["liveShowId"] as String?
                        playerControlViewModel.stopPlayingShow(liveShowID)
                    }
                }, { })
        )
    }

    /**
     * The user account is fetched fresh before the projects. Each project emission posts
     * DataReloadEvent, and errors are ignored; each call adds another disposable to
     * onDestroyCompositeDisposable.
     */
    private fun reloadProjectsFromCloud() {
        onDestroyCompositeDisposable.add(
            userAccountRepository.getFirst(fromCache = false).toObservable()
                .flatMap { projectRepository.all(fromCache = false) }
                .subscribe({
                    rxBus.send(DataReloadEvent)
                }, {
                })
        )
    }

    private fun setupPlayerViewModel() = playerControlViewModel.playerViewType
        .addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                // The !! assumes playerViewType always holds a value when it changes.
                isHidden.set(playerControlViewModel.playerViewType.get()!! != PlayerViewType.Collapsed)
            }
        }).also {
            playerControlViewModel.playerShownField.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                    playerControlViewModel.onPlayerShown()
                }
            })
        }
    /**
     * If the user or their settings are null, the default AccountSettings(true, false) is sent,
     * without the locale language or timezone.
     */
    private fun updateAccount(user: User?): Completable {
        val updatedSettings = user?.accountSettings
            ?.copy(
                language = Locale.getDefault().language,
                timezone = timeZoneLoader.timezoneId()
            ) ?: AccountSettings(true, false)

        return userAccountRepository.updateAccountSettings(updatedSettings)
    }

    /**
     * Chains fresh loads in order: user, then projects, then live shows, then public live shows.
     * Each live show emission also rebuilds the AppSync subscriptions for those ids, and what
     * comes out is the public live show result.
     */
    private fun loadDataFromCloud() = userAccountRepository.getFirst(fromCache = false).toObservable()
        .flatMap { projectRepository.all(fromCache = false) }
        .flatMap {
            liveShowRepository.all(fromCache = false).doOnNext {
                subscribeToAppSync(it.map { it.id  })
            }
        }
        .flatMap { publicLiveShowRepository.all(fromCache = false) }

    /**
     * The share token is read and resolved first, then the full cloud load runs, and each result
     * becomes (hasContent, liveShowId). Example: a token resolving to live show L gives ("t", L),
     * then (true, L), so DataReloadEvent and a list navigation to L are sent. With no token, ("",
     * "") becomes (false, "") and only DataReloadEvent is sent. If the cloud load fails, the token
     * is stored again.
     */
    private fun reloadDataFromCloud() = onDestroyCompositeDisposable.add(
        loadSharedContent()
            .flatMap { tokenPair ->
                loadDataFromCloud().map {
                    val hasContent = tokenPair.second.isNotEmpty()
                    Pair(hasContent, tokenPair.second)
                }.doOnError { keepToken(tokenPair.first) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rxBus.send(DataReloadEvent)
                if (it.first) {
                    rxBus.send(TabNavigate(Direction.List(it.second)))
                }
            }, { it.printStackTrace() })
    )

    /** A share token whose load failed is stored again, for the next reload (the network's return). */
    private fun keepToken(token: String) {
        // blockingAwait blocks the calling thread until the token is stored; empty tokens, used
        // when there is no share, are never stored.
        if (token.isNotEmpty()) tempStore.storeSharedContent(token).blockingAwait()
    }

    // Emits the stored share token paired with the shared live show id, if the shared content is a live show
    private fun loadSharedContent() = loadStoredTokenIfAny()
        .flatMapObservable { token ->
            if (token.isEmpty()) {
                // With no stored token a placeholder pair is emitted, so the cloud load still
                // runs.
                io.reactivex.Observable.just(Pair("", ""))
            } else {
                sharedContentService.getSharedContent(token)
                    .map {
                        // Only a LIVE_SHOW share with a non-null live show id yields an id; any
                        // other share maps to an empty id, so no navigation follows.
                        val contentID = if (it.shareableType == ShareableType.LIVE_SHOW.type &&
                            it.liveShow?.id != null) it.liveShow?.id else null
                            Pair(first = token, second = contentID ?: "")
                         }
                    .doOnError { if (it is IOException) keepToken(token) }
                    .toObservable()
            }
        }

    /**
     * fromCallable defers the read until subscription. getAndClearToken removes the token as it
     * reads it, and null becomes "" because a Single cannot emit null.
     */
    private fun loadStoredTokenIfAny() = Single.fromCallable { tempStore.getAndClearToken() ?: "" }

    private fun closeClient() {
        appSyncClient.close()
        appSyncClient.stopMonitor()
    }

    override fun onDestroyView(context: Context) {
        super.onDestroyView(context)
        // The per-show subscriptions are disposed before the client they observe is closed.
        liveShowStatusDisposable.dispose()
        closeClient()
    }

    private fun updateAccountsSettings() {
        println("on config settings update")
        onDestroyCompositeDisposable.add(
            loginManager.getUser(true)
                .flatMapCompletable { updateAccount(it) }
                .subscribe({

                }, { it.printStackTrace() })
        )
    }
}
