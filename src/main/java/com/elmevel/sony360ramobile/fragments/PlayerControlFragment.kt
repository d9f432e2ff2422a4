package com.elmevel.sony360ramobile.fragments

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria
import com.elmevel.sony360ramobile.chat.send.SendMessage
import com.elmevel.sony360ramobile.chat.ui.ShowChatAdapter
import com.elmevel.sony360ramobile.databinding.RefinedFragmentPlayerControlBinding
import com.elmevel.sony360ramobile.shared.extensions.getDominantColor
import com.elmevel.sony360ramobile.shared.extensions.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The expanded and full-screen player over the app: a track in the expanded player view, a live
 * show in the live one with its viewer count and chat, and the playback error banners, which show
 * in every view state. The collapsed player is LitePlayerControlFragment's.
 */
class PlayerControlFragment : BaseFragment<RefinedFragmentPlayerControlBinding, PlayerControlViewModel>() {

    private val controlViewModel: PlayerControlViewModel by sharedViewModel()
    private var holder: LivePlayerViewHolder? = null
    private var chatShowId: String? = null
    private val chatDisposables = CompositeDisposable()
    private val viewTypeCallback = callback { showViewType() }
    private val liveCountCallback = callback { showLiveCount() }
    private val muteCallback = callback {
        holder?.muteButton?.setImageResource(if (viewModel.isMuted.get() == true) R.drawable.ic_sound_off else R.drawable.ic_sound_on)
    }
    private val remoteStopCallback = callback {
        if (viewModel.playerRemoteStopped.get() == true) holder?.onLiveEnded(viewModel.playerViewType.get()!!)
    }

    private val callbacks by lazy(LazyThreadSafetyMode.NONE) {
        listOf(viewModel.playerViewType to viewTypeCallback, viewModel.playerChangedField to viewTypeCallback,
            viewModel.liveUserNumber to liveCountCallback, viewModel.liveViewCountVisible to liveCountCallback,
            viewModel.isMuted to muteCallback, viewModel.playerRemoteStopped to remoteStopCallback)
    }

    override fun getViewModel() = controlViewModel

    override fun getBindingVariable() = BR.viewModel

    override fun layoutRes() = R.layout.refined_fragment_player_control

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        holder = LivePlayerViewHolder(view).apply {
            chatMessageList?.layoutManager = LinearLayoutManager(requireContext()).apply { reverseLayout = true }
            closeFullPlayerButton?.setOnClickListener { viewModel.onPlayerCollapsed() }
            fullScreenButton?.setOnClickListener { viewModel.onFullPlayerScreen() }
            muteButton?.setOnClickListener { viewModel.mute(viewModel.isMuted.get() != true) }
            chatCloseButton?.setOnClickListener { chatLayoutWrapper?.visible(false) }
            sendButton?.setOnClickListener { send() }
        }
        viewModel.keepScreenOn = { view?.keepScreenOn = it }
        // The artwork shows in the player and its dominant colour tints the expanded view.
        compositeDisposable.add(viewModel.getPlayMetadata()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { holder?.trackTitle?.text = it.title }
            .flatMapSingle { viewModel.getDefaultArtworkBitmap(requireContext(), it.imageUri) }
            // The bitmap arrives on its loader's thread; the views and the player take it on the main one.
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap ->
                holder?.liveMainBg?.setBackgroundColor(getDominantColor(bitmap))
                viewDataBinding?.exoPlayerExpandedContainer?.defaultArtwork = BitmapDrawable(resources, bitmap)
            }, { it.printStackTrace() }))
        compositeDisposable.add(viewModel.getCurrentTrack()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.inProgress) holder?.onLiveReady()
                readChat(it.track.showId.takeIf { _ -> viewModel.isTrackLiveShowType })
                showViewType()
            }, { it.printStackTrace() }))
        callbacks.forEach { (field, callback) -> field.addOnPropertyChangedCallback(callback) }
        showViewType()
        return view
    }

    /**
     * Collapsed hides the expanded view and lets the player go; otherwise the track's or the live
     * show's player view takes it. Full screen shows the player alone, without header and chat.
     */
    private fun showViewType() {
        val binding = viewDataBinding ?: return
        val state = viewModel.playerViewType.get()!!
        val live = viewModel.isTrackLiveShowType
        val shown = when {
            state == PlayerViewType.Collapsed -> null
            live -> binding.exoPlayerLiveContainer
            else -> binding.exoPlayerExpandedContainer
        }
        listOf(binding.exoPlayerExpandedContainer, binding.exoPlayerLiveContainer).forEach {
            it.visible(it == shown)
            it.player = if (it == shown) viewModel.getActivePlayer() else null
        }
        shown?.showController()
        holder?.liveMainBg?.visible(shown != null)
        holder?.headerView?.visible(state == PlayerViewType.Expanded)
        holder?.chatLayoutWrapper?.visible(live && viewModel.chatEnabled && state == PlayerViewType.Expanded)
        holder?.chatDisabledView?.visible(live && !viewModel.chatEnabled && state == PlayerViewType.Expanded)
        if (!live) holder?.hideLiveShowEndedMessage()
        showLiveCount()
    }

    private fun showLiveCount() {
        holder?.liteLiveInfo?.visible(viewModel.liveViewCountVisible.get() == true)
        holder?.liveViewersCount?.text = viewModel.liveUserNumber.get()?.toString()
    }

    /** The live show's latest messages, older ones as the list reaches its top, and each new one as it arrives. */
    private fun readChat(showId: String?) {
        if (showId == chatShowId) return
        chatShowId = showId
        chatDisposables.clear()
        val adapter = ShowChatAdapter().also { holder?.chatListAdapter = it; holder?.chatMessageList?.adapter = it }
        val list = holder?.chatMessageList ?: return
        val criteria = ReadMessageCriteria(showId ?: return)
        chatDisposables.add(adapter.follow(list, holder?.messageLoadingIndicator,
            viewModel.readMessage(criteria), { viewModel.readNextMessages(criteria) }, viewModel.observeMessages(criteria)))
    }

    private fun send() {
        val showId = chatShowId
        val text = holder?.messageText?.text?.toString()?.trim().orEmpty()
        val user = viewModel.user()
        if (showId == null || text.isEmpty() || user == null) return
        holder?.onMessageSending(true)
        compositeDisposable.add(viewModel.sendMessage(SendMessage.from(showId, user, text))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { holder?.onMessageSending(false) }
            .subscribe({ holder?.clearChatField() }, { it.printStackTrace() }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        chatDisposables.clear()
        chatShowId = null
        viewModel.keepScreenOn = null
        callbacks.forEach { (field, callback) -> field.removeOnPropertyChangedCallback(callback) }
        viewDataBinding?.exoPlayerExpandedContainer?.player = null
        viewDataBinding?.exoPlayerLiveContainer?.player = null
        holder = null
    }

    private fun callback(onChange: () -> Unit) = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = onChange()
    }

    companion object {
        @JvmStatic
        fun newInstance(): PlayerControlFragment = PlayerControlFragment()
    }
}
