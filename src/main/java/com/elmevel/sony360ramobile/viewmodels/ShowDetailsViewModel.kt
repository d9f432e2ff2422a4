/*
 * Backs a show details screen. It finds one live show by id, plays its live or archived stream
 * through the player control view model, and passes chat send, read, paging and observe calls to
 * the AppSync client. initShowId must run before onCreateView, which reads showId with !!. For a
 * show that was upcoming when the view was created, both the AppSync configuration stream and
 * onDataReload watch for it going live; each path clears the shared waitingShowStart flag before
 * posting a LiveShowStartedEvent. Subscriptions live in onDestroyCompositeDisposable until
 * onDestroyView clears it.
 */
package com.elmevel.sony360ramobile.viewmodels

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentManager
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.chat.AppSyncClient
import com.elmevel.sony360ramobile.chat.AppSyncPage
import com.elmevel.sony360ramobile.chat.LoadPaginator
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigCriteria
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigurationModel
import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse
import com.elmevel.sony360ramobile.chat.send.SendMessage
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.LiveShow
import com.elmevel.sony360ramobile.shared.LiveShowStartedEvent
import com.elmevel.sony360ramobile.shared.LiveShowState
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.cloud.Optional
import com.elmevel.sony360ramobile.shared.cloud.userAccount.User
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.extensions.buildArchivedMetadata
import com.elmevel.sony360ramobile.shared.extensions.buildMetadata
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepository
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.shared.ui.fragment.BottomViewModel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class ShowDetailsViewModel(
    activity: Activity,
    fragmentManager: FragmentManager,
    private val liveShowRepository: LiveShowRepository,
    private val appSyncClient: AppSyncClient,
    val loadPaginator: LoadPaginator,
    private val awsAppSyncClient: AWSAppSyncClient,
    val imageDownloaderService: ImageDownloaderService,
    private val userAccountRepository: UserAccountRepository,
    private val rxBus: RxBus,
    playerControlViewModel: PlayerControlViewModel) : BottomViewModel(playerControlViewModel, activity, rxBus, fragmentManager, activity) {

    var showId: String? = null

    // True while the show was upcoming when the view was created and its start has not been announced yet
    private var waitingShowStart: Boolean = false

    /**
     * Stores the id and starts the asynchronous lookup, so selectedLiveShow stays empty until the
     * repository emits.
     */
    fun initShowId(showId: String) {
        this.showId = showId

        loadLiveShowList()
    }

    fun user(): User? {
        return userAccountRepository.user()
    }

    fun joinLive(show: LiveShow?) {
        // Nothing is played when the show is null or buildMetadata gives null.
        show?.buildMetadata()?.let { playerControlViewModel.play(it) }
    }

    fun watchArchived(show: LiveShow?) {
        // An empty archiveData list means there is nothing to play, so the call does nothing.
        show?.takeIf { it.archiveData.isNotEmpty() }?.buildArchivedMetadata()?.let {
            playerControlViewModel.play(it)
        }
    }

    var selectedLiveShow: ObservableField<LiveShow> = ObservableField()

    private fun loadLiveShowList() {
        // Takes the first show whose id equals showId. When none matches, map returns null, which
        // RxJava 2 turns into an error that the second consumer prints.
        onDestroyCompositeDisposable.add(
            liveShowRepository.all(null, true)
                .map { list -> list.firstOrNull { it.id == showId } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    selectedLiveShow.set(it)
                }, { it.printStackTrace() })
        )
    }

    //AWS AppSync
    fun sendMessage(sendMessage: SendMessage): Completable {
        return appSyncClient.send(sendMessage)
    }

    fun readMessage(readMessageCriteria: ReadMessageCriteria): Single<AppSyncPage<List<ReadMessageResponse>?>> {
        return appSyncClient.readMessage(readMessageCriteria)
    }

    fun readNextMessages(readMessageCriteria: ReadMessageCriteria): Single<List<ReadMessageResponse>> {
        // Paging position is kept inside loadPaginator, so repeated calls with the same criteria
        // move through later pages.
        return loadPaginator.loadNext(readMessageCriteria)
    }

    fun observeMessages(readMessageCriteria: ReadMessageCriteria): Observable<ReadMessageResponse> {
        return appSyncClient.observe(readMessageCriteria)
    }

    fun observeLiveShow(criteria: LiveShowConfigCriteria): Observable<LiveShowConfigurationModel> {
        return appSyncClient.observe(criteria)
            .map {
                // As a side effect, writes the new status into the repository's copy of the show,
                // so later show() lookups, such as the one in onCreateView, see it.
                val liveShow = liveShowRepository.show(it.liveShowId)
                if (liveShow != null) liveShow.liveShowState = it.streamStatus

                // Only the first Live status seen while waiting is marked. For an upcoming show
                // sending Upcoming, Live, Live, only the second update gets stateChanged.
                if (it.streamStatus == LiveShowState.Live.state && waitingShowStart) {
                    waitingShowStart = false
                    it.stateChanged = true
                }

                it
            }
    }

    fun downloadImage(context: Context, imageUrl: String, imageView: ImageView) {
        // The image loads only once a show is selected. The placeholder drawable is shown while it
        // downloads.
        if (selectedLiveShow.get() != null) {
            imageDownloaderService.download(
                context,
                imageUrl,
                R.drawable.cast_album_art_placeholder
            ).centerCrop().into(imageView)
        }
    }

    fun clearCaches() {
        awsAppSyncClient.clearCaches()
    }

    fun clearSubscriptions(showId: String) {
        appSyncClient.close(showId)
    }

    override fun onCreateView(context: Context, viewContainer: View?) {
        super.onCreateView(context, viewContainer)

        waitingShowStart = false
        val liveShow = liveShowRepository.show(showId)
        // True only when the cached show is Upcoming. A show that is missing or already live
        // leaves it false, so no start event follows.
        waitingShowStart = liveShow?.liveShowState == LiveShowState.Upcoming.state

        onDestroyCompositeDisposable.add(
            observeLiveShow(LiveShowConfigCriteria(showId!!))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { config ->
                    if (config.stateChanged && config.liveShowId != null) {
                        // When the show has just gone live, it is fetched again before the event
                        // is sent. The result is mapped back to the same config so the subscriber
                        // still sees stateChanged.
                        return@flatMap liveShowRepository.getOne(config.liveShowId).map { config }
                    } else {
                        return@flatMap Observable.just(config)
                    }
                }
                .subscribe({
                    if (it.stateChanged)
                        // Posted only for the single config marked in observeLiveShow.
                        rxBus.send(LiveShowStartedEvent(showId!!))
                }, { })
        )

    }

    override fun onDataReload(context: Context) {
        super.onDataReload(context)
        System.out.println("details reload called")
        onDestroyCompositeDisposable.add(
            liveShowRepository.all(null, true)
                .map {
                    // Wrapped in Optional because an RxJava 2 stream cannot carry the null
                    // returned when no show matches.
                    Optional<LiveShow?>(it.firstOrNull { it.id == showId })
                }
                .filter { it.element?.liveShowState == LiveShowState.Live.state && waitingShowStart }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Cleared as in observeLiveShow, so the start is announced once.
                    waitingShowStart = false
                    rxBus.send(LiveShowStartedEvent(showId!!))
                }, { })
        )
    }

    override fun onDestroyView(context: Context) {
        super.onDestroyView(context)
        // clear disposes every subscription added above but leaves the composite usable, so a
        // later onCreateView can add new ones.
        onDestroyCompositeDisposable.clear()
    }

}
