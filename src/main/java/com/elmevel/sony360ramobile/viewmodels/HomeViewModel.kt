/*
 * Drives a home screen that lists albums and public live shows and handles taps on them.
 * onCreateView loads both lists and registers one callback that hides the screen's content from
 * accessibility while the player is shown expanded; onDestroyView unregisters it. Each reload
 * subscribes to a repository, replaces a raw in-memory list, maps it to UI items and publishes
 * them on the main thread into an observable field. Tap handlers take a position in the on-screen
 * list and look it up in the raw lists, which works because each raw list keeps the same order as
 * the UI list built from it.
 */
package com.elmevel.sony360ramobile.viewmodels

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.albumDetails.ExternalUrlHandler
import com.elmevel.sony360ramobile.albumDetails.UITrackView
import com.elmevel.sony360ramobile.adapters.UIAlbumView
import com.elmevel.sony360ramobile.adapters.UILiveShow
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.fragments.PlayerViewType
import com.elmevel.sony360ramobile.shared.Album
import com.elmevel.sony360ramobile.shared.AlbumInfoStorage
import com.elmevel.sony360ramobile.shared.LiveShow
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.extensions.launchActivityForUrl
import com.elmevel.sony360ramobile.shared.extensions.buildMetadata
import com.elmevel.sony360ramobile.shared.extensions.secToHourMinSecTimeFormat
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepository
import com.elmevel.sony360ramobile.shared.repositories.PublicLiveShowRepository
import com.elmevel.sony360ramobile.shared.ui.fragment.BottomViewModel
import com.elmevel.sony360ramobile.shared.utils.ProjectsSort
import io.reactivex.android.schedulers.AndroidSchedulers

class HomeViewModel(
    private val projectRepository: ProjectRepository,
    private val publicLiveShowRepository: PublicLiveShowRepository,
    val imageDownloaderService: ImageDownloaderService,
    playerControlViewModel: PlayerControlViewModel,
    rxBus: RxBus,
    context: Context,
    activity: FragmentActivity,
    fragmentManager: FragmentManager
) : BottomViewModel(
    playerControlViewModel,
    context,
    rxBus,
    fragmentManager,
    activity
) {

    /**
     * Kept so onDestroyView can remove this exact instance from both player fields; it stays null
     * until onCreateView runs.
     */
    private var playerShownListener: OnPropertyChangedCallback? = null

    /** Handles redirection to external web urls */
    private val externalUrlHandler = ExternalUrlHandler(context)
    /**
     * Published from the main thread by reloadProjectsList, in the same order as tempAlbums.
     */
    val uiAlbums = ObservableField<List<UIAlbumView>>()
    val uiLiveShow = ObservableField<List<UILiveShow>>()

    /** Temporary in ram collection of albums*/
    private val tempAlbums = mutableListOf<Album>()
    /**
     * Raw shows in the same order as uiLiveShow, so an index from the screen maps straight to a
     * show in joinLive.
     */
    private val tempLiveShowList = mutableListOf<LiveShow>()
    /**
     * Bound as the content's accessibility importance; it becomes NO_HIDE_DESCENDANTS only while
     * an expanded player is shown.
     */
    val accessibilityFlag = ObservableField<Int>(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
    /**
     * Ids of tapped albums; the whole set is written to AlbumInfoStorage on every tap.
     */
    var visitedList: MutableSet<String> = mutableSetOf()

    override fun onCreateView(context: Context, viewContainer: View?) {
        super.onCreateView(context, viewContainer)
        // Data loading starts before the player listener exists, so this load does not depend on
        // player state.
        onDataReload(context)
        playerShownListener = object : OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // A hidden player, or a shown player of any type other than Expanded, leaves the
                // content accessible.
                if (playerControlViewModel.playerShownField.get() as Boolean)
                    if (playerControlViewModel.playerViewType.get()!! == PlayerViewType.Expanded)
                        accessibilityFlag.set(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
                    else
                        accessibilityFlag.set(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                else
                    accessibilityFlag.set(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            }
        }
        // The callback reads both fields, so it watches both: showing or hiding the player
        // without a type change updates the flag too.
        playerControlViewModel.playerViewType.addOnPropertyChangedCallback(playerShownListener!!)
        playerControlViewModel.playerShownField.addOnPropertyChangedCallback(playerShownListener!!)
    }

    override fun onDestroyView(context: Context) {
        super.onDestroyView(context)
        playerShownListener?.let {
            playerControlViewModel.playerViewType.removeOnPropertyChangedCallback(it)
            playerControlViewModel.playerShownField.removeOnPropertyChangedCallback(it)
        }
    }

    override fun onDataReload(context: Context) {
        println("projects reloaded received home")
        // Always asks both repositories for cached data.
        reloadProjectsAndLive(true)
    }

   private fun reloadLiveShowList(fromCache: Boolean = true) {
        onDestroyCompositeDisposable.add(publicLiveShowRepository.all(fromCache = fromCache)
            .map {
                // Clearing first makes each reload replace the list instead of appending to it.
                tempLiveShowList.clear()
                tempLiveShowList.addAll(it)
                it.map { UILiveShow(it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On error the trace is printed and the previous list stays on screen.
                uiLiveShow.set(it)
            }, { it.printStackTrace() }))
    }

    fun reloadProjectsAndLive(fromCache: Boolean) {
        // The two loads are independent subscriptions, so either list may be updated first.
        reloadProjectsList(fromCache)
        reloadLiveShowList(fromCache)
    }

    private fun reloadProjectsList(fromCache: Boolean = true) {
        onDestroyCompositeDisposable.add(projectRepository.all(fromCache = fromCache)
            .map {
                // Sorts the projects, flattens their albums and copies project-level ids onto each
                // album. distinctBy keeps the first album per id: with projects P1(A, B) and P2(B,
                // C) in that order, the result is A, B carrying P1's ids, C.
                ProjectsSort.sort(it)
                    .flatMap { project ->
                        project.albums.map { album ->
                            album.copy(
                                projectID = project.id,
                                shareableChannelId = project.shareableChannelId,
                                shareableId = project.shareableId ?: "",
                                studioID = project.referencedStudio?.id,
                                tracks = album.tracks.sortedBy { it.order }
                            )
                        }
                    }
                    .toList()
                    .distinctBy { it.id }
            }
            .map { albums ->
                tempAlbums.clear()
                // The same list in the same order feeds both tempAlbums and the UI list, which
                // keeps indices aligned.
                tempAlbums.addAll(albums)
                albums.map { album -> mapAlbumToAlbumView(album) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Set only after observeOn, so binding observers are notified on the main thread.
                uiAlbums.set(it)
            }, { it.printStackTrace() }))
    }


    /** Plays the public show at [index] of the list on screen. */
    fun joinLive(index: Int) = joinLive(tempLiveShowList.getOrNull(index))

    /**
     * An out-of-range index gives null and nothing plays; a show whose metadata cannot be built is
     * skipped as well.
     */
    private fun joinLive(item: LiveShow?) {
        item ?: return
        item.buildMetadata()?.let {
            playerControlViewModel.play(it)
        }
    }


    fun onAlbumClicked(
        context: Context,
        albumIndex: Int,
        albumClick: (Album.() -> Unit)?
    ) {
        // An out-of-range index returns without recording a visit.
        val album = tempAlbums.getOrNull(albumIndex) ?: return
        // The visit is recorded before the redirect check, so albums that open an external page
        // count as visited too.
        visitedList.add(album.id.toString())
        AlbumInfoStorage.storeAlbumsVisited(context, visitedList)
        // An album with a non-empty redirect URL opens that URL and returns, so albumClick is
        // never invoked for it.
        if (album.redirectionUrl.isNullOrEmpty().not()) {
            try {
                externalUrlHandler.handleWebURL(album.redirectionUrl, activityWeakReference.get())
            } catch (e: Exception) {
                // Failures opening the URL are only printed; the early return still skips
                // albumClick.
                e.printStackTrace()
            }
            return
        }
        // With a null callback, a non-redirect tap only records the visit.
        albumClick?.invoke(album)
    }

    /**
     * Null artist, description and redirect URL become empty strings. Tracks arrive already sorted
     * by order from reloadProjectsList, so the UI track list follows that order.
     */
    private fun mapAlbumToAlbumView(album: Album): UIAlbumView {
        return UIAlbumView(
            id = album.id,
            name = album.name,
            artistName = album.artist?.name ?: "",
            description = album.description ?: "",
            imageURL = album.imageURL,
            numOfTracks = album.tracks.size,
            redirectionUrl = album.redirectionUrl ?: "",
            order = album.order,
            uiTrackListView = album.tracks.map { track ->
                UITrackView(
                    url = track.mediaFile.trackKey,
                    title = track.name,
                    duration = track.mediaFile.trackMetadata.duration.secToHourMinSecTimeFormat(),
                )
            }
        )
    }

    fun View.onUserGuideClick() {
        // Does nothing once the activity reference has been cleared.
        activityWeakReference.get()?.launchActivityForUrl(R.string.user_guide_link)
    }


}
