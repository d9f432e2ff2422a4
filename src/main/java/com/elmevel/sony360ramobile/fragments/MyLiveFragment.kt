/*
 * Shows the user's live shows in a swipe-to-refresh list and adds the last message of each
 * chat-enabled show to its row. Two callbacks on MyLiveViewModel drive it: a liveShows change
 * redraws the list and starts last-message requests, and a refreshing change drives the spinner.
 * The callbacks are registered before the view model's first load and removed, with the adapter,
 * when the view is destroyed.
 */
package com.elmevel.sony360ramobile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.adapters.LiveAdapter
import com.elmevel.sony360ramobile.databinding.FragmentMyLiveBinding
import com.elmevel.sony360ramobile.viewmodels.MyLiveViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** The My Live tab: a row opens the show's details, its chat area opens them with the chat. */
class MyLiveFragment : BaseFragment<FragmentMyLiveBinding, MyLiveViewModel>() {

    /**
     * Activity-scoped, the same instance HomeFragment gets.
     */
    private val playerControlViewModel: PlayerControlViewModel by sharedViewModel()
    private val myLiveViewModel: MyLiveViewModel by viewModel {
        parametersOf(playerControlViewModel, requireActivity(), requireActivity().supportFragmentManager)
    }
    private val listCallback = object : Observable.OnPropertyChangedCallback() {
        // Any change to liveShows redraws the whole list.
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = showList()
    }
    private val refreshCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // A null refreshing value stops the spinner; a missing binding is skipped.
            viewDataBinding?.pullToRefresh?.isRefreshing = myLiveViewModel.refreshing.get() == true
        }
    }
    /**
     * Null outside the view's lifetime, so late results land nowhere.
     */
    private var adapter: LiveAdapter? = null

    override fun getBindingVariable() = BR.viewModel

    override fun getViewModel() = myLiveViewModel

    override fun layoutRes() = R.layout.fragment_my_live

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val binding = viewDataBinding
        // A row click opens details only if showAt returns a show for that index; withChat tells
        // whether the chat area was tapped.
        adapter = LiveAdapter(requireContext(), myLiveViewModel.imageDownloaderService,
            { index, withChat -> myLiveViewModel.showAt(index)?.let { ShowDetailsFragment.open(requireActivity(), it.id, withChat) } },
            { myLiveViewModel.onUserGuideClick() },
            { _, showId -> myLiveViewModel.removeFromList(showId) })
        binding.albumsListView.layoutManager = LinearLayoutManager(requireContext())
        binding.albumsListView.adapter = adapter
        // The spinner is stopped by refreshCallback when refreshing turns false, not here.
        binding.pullToRefresh.setOnRefreshListener { myLiveViewModel.refresh() }
        // Registered before onCreateView and onDataReload so the first load's changes are seen.
        myLiveViewModel.liveShows.addOnPropertyChangedCallback(listCallback)
        myLiveViewModel.refreshing.addOnPropertyChangedCallback(refreshCallback)
        myLiveViewModel.onCreateView(requireContext(), view)
        myLiveViewModel.onDataReload(requireContext())
        return view
    }

    private fun showList() {
        val shows = myLiveViewModel.liveShows.get() ?: emptyList()
        adapter?.updateList(shows)
        // A null chatEnabled counts as enabled and only false skips the request; each redraw
        // starts a new request per show.
        shows.filter { it.chatEnabled != false }.forEach { show ->
            compositeDisposable.add(myLiveViewModel.lastMessage(show.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ adapter?.updateMessageData(show.id, it) }, { it.printStackTrace() }))
        }
    }

    override fun onDestroyView() {
        myLiveViewModel.liveShows.removeOnPropertyChangedCallback(listCallback)
        myLiveViewModel.refreshing.removeOnPropertyChangedCallback(refreshCallback)
        myLiveViewModel.onDestroyView(requireContext())
        // With the adapter gone, pending last-message results do nothing through adapter?.
        adapter = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = MyLiveFragment()
    }
}
