package com.elmevel.sony360ramobile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria
import com.elmevel.sony360ramobile.chat.send.SendMessage
import com.elmevel.sony360ramobile.chat.ui.ShowChatAdapter
import com.elmevel.sony360ramobile.databinding.FragmentShowDetailsBinding
import com.elmevel.sony360ramobile.shared.LiveShowState
import com.elmevel.sony360ramobile.shared.extensions.visible
import com.elmevel.sony360ramobile.shared.navigation.addFragment
import com.elmevel.sony360ramobile.viewmodels.ShowDetailsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** A live show's cover, title and artist, its play button (join, or watch the archive) and its chat. */
class ShowDetailsFragment : BaseFragment<FragmentShowDetailsBinding, ShowDetailsViewModel>() {

    private val playerControlViewModel: PlayerControlViewModel by sharedViewModel()
    private val detailsViewModel: ShowDetailsViewModel by viewModel {
        parametersOf(requireActivity(), parentFragmentManager, playerControlViewModel)
    }
    private val chatAdapter = ShowChatAdapter()
    private val showId get() = requireArguments().getString(SHOW_ID)!!
    private val showCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = showDetails()
    }

    override fun getBindingVariable() = BR.viewModel

    override fun getViewModel() = detailsViewModel

    override fun layoutRes() = R.layout.fragment_show_details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        detailsViewModel.initShowId(showId)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val binding = viewDataBinding
        binding.chatListView.layoutManager = LinearLayoutManager(requireContext()).apply { reverseLayout = true }
        binding.chatListView.adapter = chatAdapter
        binding.chatMainWrapper.visible(requireArguments().getBoolean(WITH_CHAT))
        binding.chatCloseButton.setOnClickListener { binding.chatMainWrapper.visible(false) }
        binding.showPlayIcon.setOnClickListener { play() }
        binding.sendMessageButton.setOnClickListener { send() }
        detailsViewModel.selectedLiveShow.addOnPropertyChangedCallback(showCallback)
        detailsViewModel.onCreateView(requireContext(), view)
        readChat()
        return view
    }

    private fun showDetails() {
        val show = detailsViewModel.selectedLiveShow.get() ?: return
        val binding = viewDataBinding ?: return
        binding.liveShowTitle.text = show.fetchTitle()
        binding.artistName.text = show.artist?.name
        detailsViewModel.downloadImage(requireContext(), show.coverImageUrl, binding.imageView)
        val state = LiveShowState.getState(show.liveShowState)
        binding.showPlayIcon.visible(state == LiveShowState.Live || state == LiveShowState.Archived)
        binding.commentsOffView.visible(show.chatEnabled == false)
        if (show.chatEnabled == false) binding.chatMainWrapper.visible(false)
    }

    private fun play() {
        val show = detailsViewModel.selectedLiveShow.get()
        if (show?.liveShowState == LiveShowState.Archived.state) detailsViewModel.watchArchived(show)
        else detailsViewModel.joinLive(show)
    }

    /** The latest page, older pages as the list reaches its top, and each new message as it arrives. */
    private fun readChat() {
        val criteria = ReadMessageCriteria(showId)
        compositeDisposable.add(chatAdapter.follow(viewDataBinding.chatListView, viewDataBinding.messageLoadingView,
            detailsViewModel.readMessage(criteria), { detailsViewModel.readNextMessages(criteria) }, detailsViewModel.observeMessages(criteria)))
    }

    private fun send() {
        val binding = viewDataBinding
        val text = binding.chatMessageView.text?.toString()?.trim().orEmpty()
        val user = detailsViewModel.user()
        if (text.isEmpty() || user == null) return
        binding.sendingProgress.visible(true)
        binding.sendMessageButton.visible(false)
        compositeDisposable.add(detailsViewModel.sendMessage(SendMessage.from(showId, user, text))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                viewDataBinding?.sendingProgress?.visible(false)
                viewDataBinding?.sendMessageButton?.visible(true)
            }
            .subscribe({ binding.chatMessageView.setText("") }, { it.printStackTrace() }))
    }

    override fun onDestroyView() {
        detailsViewModel.selectedLiveShow.removeOnPropertyChangedCallback(showCallback)
        detailsViewModel.clearSubscriptions(showId)
        detailsViewModel.onDestroyView(requireContext())
        super.onDestroyView()
    }

    companion object {
        private const val SHOW_ID = "showId"
        private const val WITH_CHAT = "withChat"

        fun open(activity: FragmentActivity, showId: String, withChat: Boolean) = activity.supportFragmentManager.addFragment(
            ShowDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(SHOW_ID, showId)
                    putBoolean(WITH_CHAT, withChat)
                }
            },
            R.id.details_container, true
        )
    }
}
