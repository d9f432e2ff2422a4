/*
 * Shows one album passed in the fragment arguments. Title and artist are set on their views, the
 * cover is downloaded into the toolbar image, and the tracks fill a RecyclerView whose play and
 * download clicks go to AlbumDetailsViewModel. The view model's tracks field changes with playback
 * and downloads, so a property-change callback hands each new list to the adapter. The callback is
 * added when the view is created and removed when the view is destroyed.
 */
package com.elmevel.sony360ramobile.albumDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.Observable
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.databinding.FragmentAlbumDetailsBinding
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.Album
import com.elmevel.sony360ramobile.shared.navigation.addFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** An album's cover, title, artist and tracks, over the tabs. */
class AlbumDetailsFragment : BaseFragment<FragmentAlbumDetailsBinding, AlbumDetailsViewModel>() {

    /**
     * Scoped to the activity by sharedViewModel, so this screen drives the same player as the
     * activity's other screens.
     */
    private val playerControlViewModel: PlayerControlViewModel by sharedViewModel()
    private val albumViewModel: AlbumDetailsViewModel by viewModel {
        // A fragment not built by open has no album argument, and creating the view model then
        // throws.
        parametersOf(requireArguments().getParcelable<Album>(ALBUM)!!, playerControlViewModel, requireActivity(), parentFragmentManager)
    }
    private var adapter: TrackItemRecyclerAdapter? = null
    private val tracksCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Replaces the whole list on each change; a null list empties it.
            adapter?.items = albumViewModel.tracks.get() ?: emptyList()
        }
    }

    override fun getBindingVariable() = BR.viewModel

    override fun getViewModel() = albumViewModel

    override fun layoutRes() = R.layout.fragment_album_details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val album = albumViewModel.album
        view.findViewById<TextView>(R.id.album_title).text = album.name
        view.findViewById<TextView>(R.id.album_artist).text = album.artist?.name
        albumViewModel.imageDownloaderService.download(requireContext(), album.imageURL, R.drawable.album_placeholder)
            .into(viewDataBinding.toolbarImage)
        adapter = TrackItemRecyclerAdapter(albumViewModel.tracks.get() ?: emptyList(), requireContext(), albumViewModel, album.artist)
            .apply {
                playClickListener = { albumViewModel.onTrackClicked(it) }
                itemDownloadClickListener = { albumViewModel.onDownloadClicked(it) }
            }
        viewDataBinding.trackList.layoutManager = LinearLayoutManager(requireContext())
        viewDataBinding.trackList.adapter = adapter
        // Added after the adapter is built from the current list, so changes made after this point
        // reach it.
        albumViewModel.tracks.addOnPropertyChangedCallback(tracksCallback)
        albumViewModel.onCreateView(requireContext(), view)
        return view
    }

    override fun onDestroyView() {
        // Removed before the view model's teardown, so the view model no longer holds this
        // fragment's callback once the view is gone.
        albumViewModel.tracks.removeOnPropertyChangedCallback(tracksCallback)
        albumViewModel.onDestroyView(requireContext())
        super.onDestroyView()
    }

    companion object {
        private const val ALBUM = "album"

        fun open(activity: FragmentActivity, album: Album) = activity.supportFragmentManager.addFragment(
            AlbumDetailsFragment().apply { arguments = Bundle().apply { putParcelable(ALBUM, album) } },
            R.id.details_container, true
        )
    }
}
