/*
 * Builds the Home tab from a HomeViewModel. The albums list is fed by the uiAlbums field, and a
 * plain container is rebuilt from uiLiveShow with one row per public show and a final user-guide
 * row. Each field is watched through observe, which applies the current value at once and records
 * the callback so onDestroyView can remove it.
 */
package com.elmevel.sony360ramobile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.adapters.HomeListAdapter
import com.elmevel.sony360ramobile.adapters.UILiveItemHolder
import com.elmevel.sony360ramobile.adapters.UILiveShow
import com.elmevel.sony360ramobile.albumDetails.AlbumDetailsFragment
import com.elmevel.sony360ramobile.shared.AlbumInfoStorage
import com.elmevel.sony360ramobile.shared.extensions.inflateLayout
import com.elmevel.sony360ramobile.viewmodels.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** The Home tab: the albums of the user's projects, then the public live shows and the user guide. */
class HomeFragment : Fragment() {

    /**
     * Shared with the activity, the same instance MyLiveFragment gets.
     */
    private val playerControlViewModel: PlayerControlViewModel by sharedViewModel()
    private val viewModel: HomeViewModel by viewModel {
        parametersOf(playerControlViewModel, requireActivity(), requireActivity().supportFragmentManager)
    }
    /**
     * Each registered field with its callback, kept so all can be removed when the view goes.
     */
    private val callbacks = ArrayList<Pair<Observable, Observable.OnPropertyChangedCallback>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        val context = requireContext()
        // Loaded before the adapter is built, because the adapter receives this list.
        viewModel.visitedList = AlbumInfoStorage.albumsVisited(context)
        val albums = HomeListAdapter(context, viewModel.imageDownloaderService, viewModel.visitedList) { index ->
            viewModel.onAlbumClicked(context, index) { AlbumDetailsFragment.open(requireActivity(), this) }
        }
        view.findViewById<RecyclerView>(R.id.albums_list).init(albums)
        // updateList then a full redraw, since the list may change in any way.
        observe(viewModel.uiAlbums) { albums.updateList(it); albums.notifyDataSetChanged() }
        observe(viewModel.uiLiveShow) { list -> showPublicLiveShows(view, list) }
        observe(viewModel.accessibilityFlag) { view.importantForAccessibility = it }
        // Runs after all observers are registered, so changes it causes reach the view.
        viewModel.onCreateView(context, view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Albums opened since the list was drawn lose their unvisited marker.
        view?.findViewById<RecyclerView>(R.id.albums_list)?.adapter?.notifyDataSetChanged()
    }

    /** The public shows, each a live-show row, then the user-guide row. */
    private fun showPublicLiveShows(view: View, list: List<UILiveShow>) {
        val container = view.findViewById<ViewGroup>(R.id.public_live_list)
        container.removeAllViews()
        (list + listOf<UILiveShow?>(null)).forEachIndexed { index, show ->
            val row = requireContext().inflateLayout(container, if (show == null) R.layout.layout_user_guide_item else R.layout.layout_single_album)
            // Example: two shows give rows at indexes 0 and 1 that join live by position, then a
            // user-guide row at index 2 with a null show; the remove callback does nothing.
            UILiveItemHolder(row).bind(requireContext(), show, index, viewModel.imageDownloaderService, { position, _ -> viewModel.joinLive(position) },
                { with(viewModel) { view.onUserGuideClick() } }, { _, _ -> })
            // Rows here cannot be removed, so any remove control in the row layout is hidden.
            row.findViewById<View>(R.id.remove_item_field)?.visibility = View.GONE
            container.addView(row)
        }
    }

    private fun RecyclerView.init(adapter: RecyclerView.Adapter<*>) {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
    }

    private fun <T> observe(field: androidx.databinding.ObservableField<T>, action: (T) -> Unit) {
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Null values are skipped, so action only ever sees a set value.
                field.get()?.let(action)
            }
        }
        field.addOnPropertyChangedCallback(callback)
        callbacks.add(field to callback)
        // Applies the current value at once, so the view does not wait for the first change.
        field.get()?.let(action)
    }

    override fun onDestroyView() {
        // Unregisters every callback, so the view model's fields no longer reach into this
        // destroyed view.
        callbacks.forEach { (field, callback) -> field.removeOnPropertyChangedCallback(callback) }
        callbacks.clear()
        viewModel.onDestroyView(requireContext())
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = HomeFragment()
    }
}
