/*
 * Backs the My Live tab: load asks LiveShowRepository for the shows, sets them into liveShows on
 * the main thread and keeps refreshing true while the request runs. A data reload and a confirmed
 * removal both read through the cache, while pull to refresh goes to the cloud. Each row's last
 * chat message comes from AppSyncClient.
 */
package com.elmevel.sony360ramobile.viewmodels

import android.app.Activity
import android.content.Context
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.chat.AppSyncClient
import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.LiveShow
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.extensions.launchActivityForUrl
import com.elmevel.sony360ramobile.shared.repositories.LiveShowRepository
import com.elmevel.sony360ramobile.shared.ui.fragment.BottomViewModel
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

/** The My Live tab: the user's live shows, pulled to refresh, each removable from the list. */
class MyLiveViewModel(
    private val liveShowRepository: LiveShowRepository,
    val imageDownloaderService: ImageDownloaderService,
    playerControlViewModel: PlayerControlViewModel,
    rxBus: RxBus,
    activity: Activity,
    fragmentManager: FragmentManager,
    private val appSyncClient: AppSyncClient
) : BottomViewModel(playerControlViewModel, activity, rxBus, fragmentManager, activity) {

    val liveShows = ObservableField<List<LiveShow>>()
    val refreshing = ObservableField(false)

    override fun onDataReload(context: Context) {
        super.onDataReload(context)
        load(fromCache = true)
    }

    /** Pull to refresh: the list from the cloud. */
    fun refresh() = load(fromCache = false)

    private fun load(fromCache: Boolean) {
        // Set before subscribing and reset on both success and error, so a failed request never
        // leaves the spinner running; on error the old list stays.
        refreshing.set(true)
        // A later load does not cancel an earlier one; when two overlap, whichever finishes last
        // sets the list.
        onDestroyCompositeDisposable.add(
            liveShowRepository.all(fromCache = fromCache)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    liveShows.set(it)
                    refreshing.set(false)
                }, {
                    it.printStackTrace()
                    refreshing.set(false)
                })
        )
    }

    /** The show's latest chat message, for its row. */
    fun lastMessage(showId: String): Maybe<ReadMessageResponse> =
        appSyncClient.readMessage(ReadMessageCriteria(showId, limit = 1)).flatMapMaybe { Maybe.fromCallable { it.item?.firstOrNull() } }

    /**
     * Null when no list has been loaded yet or the index is out of range.
     */
    fun showAt(index: Int) = liveShows.get()?.getOrNull(index)

    /**
     * A failed removal is only printed, and the list is left unchanged.
     */
    fun removeFromList(showId: String) {
        onDestroyCompositeDisposable.add(
            liveShowRepository.remove(showId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ load(fromCache = true) }, { it.printStackTrace() })
        )
    }

    fun onUserGuideClick() {
        // Does nothing once the activity has been garbage-collected.
        activityWeakReference.get()?.launchActivityForUrl(R.string.user_guide_link)
    }
}
