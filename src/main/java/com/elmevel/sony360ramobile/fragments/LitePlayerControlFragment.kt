/*
 * Drives the collapsed ("lite") player bar: it shows the current title and an artwork-tinted
 * background, and it hosts the active player only while the view model's playerViewType is
 * Collapsed. onCreateView starts Rx subscriptions into compositeDisposable and adds property
 * callbacks to fields of an activity-scoped view model, which outlives this view. onDestroyView
 * removes those callbacks and detaches the player, so each callback added in onCreateView needs a
 * matching removal there. currentPlayerView is the shared target of updateUIForLive and
 * disablePrevButton, and it is null until the state is Collapsed.
 */
package com.elmevel.sony360ramobile.fragments

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProviders

import com.google.android.exoplayer2.ui.PlayerView
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.databinding.FragmentLitePlayerControlBinding
import com.elmevel.sony360ramobile.shared.extensions.allowScreenshot
import com.elmevel.sony360ramobile.shared.extensions.anyOf
import com.elmevel.sony360ramobile.shared.extensions.getDominantColor
import com.elmevel.sony360ramobile.shared.extensions.gone
import com.elmevel.sony360ramobile.shared.extensions.requireUserOrientation
import com.elmevel.sony360ramobile.shared.extensions.requireUserPortraitOrientation
import com.elmevel.sony360ramobile.shared.extensions.show
import com.elmevel.sony360ramobile.shared.extensions.visible
import com.elmevel.sony360ramobile.shared.utils.OrientationController

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.LazyThreadSafetyMode

/**
 * Fragment for the lite player bar; its view model and layout are handed to BaseFragment through
 * the three overrides below.
 */
class LitePlayerControlFragment :
    BaseFragment<FragmentLitePlayerControlBinding, PlayerControlViewModel>() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance;
     * activity!! throws if the fragment is not attached, and the lazy has no locking, so first
     * access should come from one thread.
     */
    private val playerControlViewModel: PlayerControlViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(activity!!).get(
            PlayerControlViewModel::class.java
        )
    }

    override fun getViewModel() = playerControlViewModel

    override fun getBindingVariable() = BR.viewModel

    override fun layoutRes() = R.layout.fragment_lite_player_control

    private var exoLitePlayerView: PlayerView? = null
    var onPlayerInfoChanged: Observable.OnPropertyChangedCallback? = null
    var buttonDisableCallback: Observable.OnPropertyChangedCallback? = null
    private var liveUserNumberListener: Observable.OnPropertyChangedCallback? = null
    private var liveTrackListener: Observable.OnPropertyChangedCallback? = null
    private var muteListener: Observable.OnPropertyChangedCallback? = null
    private var loadingFieldListener: Observable.OnPropertyChangedCallback? = null
    private var sourceName: TextView? = null
    private var sourceDesc: TextView? = null
    private var dialogTitleView: TextView? = null
    private var orientationController: OrientationController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class supplies the inflated view; the view!! below throws if it returned null.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // A new controller is made on each view creation; the Collapsed and Expanded branches of
        // onPlayerInfoChanged read and switch it.
        orientationController = OrientationController().apply {
            this.initListener(requireContext())
        }
        exoLitePlayerView = view!!.findViewById(R.id.exo_player_lite_container)
        val playerLiteMain = view.findViewById<View>(R.id.player_lite_main)
        val exoLiteMainView = view.findViewById<View>(R.id.exo_lite_main_view)
        sourceName = view.findViewById(R.id.source_name)
        sourceDesc = view.findViewById(R.id.source_desc)
        val progressBar = view.findViewById<ProgressBar>(R.id.buffer_progress)
        val playPauseControl = view.findViewById<FrameLayout>(R.id.play_pause_container)
        val hideLiteButton = view.findViewById<ImageView>(R.id.hide_lite_button)
        val bottomMargin = context?.resources?.getDimension(R.dimen.bottom_margin_player)?.toInt()

        // The title is set in doOnNext, before the artwork load, so text appears without waiting
        // for the bitmap. A failed artwork load is printed and skipped, so later metadata still
        // arrives; an error in the title step ends this subscription.
        compositeDisposable.add(
            viewModel.getPlayMetadata()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // A live show puts its title in sourceName and hides sourceDesc; any other
                    // track puts the title in sourceDesc and leaves sourceName to the trackName
                    // from getCurrentTrack below.
                    val showName = viewModel.isTrackLiveShowType
                    if (showName) {
                        sourceName?.text = it.title
                    } else {
                        sourceDesc?.text = it.title
                    }
                    sourceDesc?.visible(!showName)
                }
                .flatMapMaybe { viewModel.getDefaultArtworkBitmap(context!!, it.imageUri).toMaybe()
                    .doOnError { it.printStackTrace() }.onErrorComplete() }
                // The bitmap arrives on its loader's thread; the views and the player take it on the main one.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    val backgroundColor: Int = getDominantColor(bitmap)
                    // Both containers take the artwork's dominant colour as a tint, so the bar
                    // matches the cover.
                    exoLiteMainView?.backgroundTintList = ColorStateList.valueOf(backgroundColor)
                    playerLiteMain?.backgroundTintList = ColorStateList.valueOf(backgroundColor)
                    // PlayerView shows this drawable when the media itself carries no artwork.
                    exoLitePlayerView?.defaultArtwork =
                        BitmapDrawable(context!!.resources, bitmap)
                }, {
                    it.printStackTrace()
                })
        )

        loadingFieldListener = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A null loadingField throws here; while loading, the spinner replaces play/pause,
                // then the live-track button rules are applied again.
                val loading = viewModel.loadingField.get()!!
                progressBar.visible(loading)
                playPauseControl.visible(!loading)
                updateUIForLive()
            }
        }

        // Added to a field of the activity-scoped view model, so it stays registered until
        // onDestroyView removes it.
        viewModel.loadingField.addOnPropertyChangedCallback(loadingFieldListener!!)

        registerLiveListeners()

        // No schedulers are set, so this runs on whatever thread getCurrentTrack emits on.
        // Screenshots are blocked only while a video track is in progress; every other case allows
        // them.
        compositeDisposable.add(viewModel.getCurrentTrack().subscribe {
            if (!viewModel.isTrackLiveShowType) {
                sourceName?.text = it.track.trackName
            }
            if (it.inProgress && it.track.isVideo) {
                activity?.allowScreenshot(false)
            } else {
                activity?.allowScreenshot(true)
            }
        })
        // The lite view becomes the target for control updates only when the state is Collapsed,
        // as it is shown then. Otherwise button changes go nowhere until the callback sets it.
        currentPlayerView = null
        if (viewModel.playerViewType.get() == PlayerViewType.Collapsed) {
            currentPlayerView = exoLitePlayerView
        }
        // When the state is not Collapsed, currentPlayerView is null and no player is attached
        // here.
        currentPlayerView?.player = viewModel.getActivePlayer()

        // anyOf with the single value Collapsed gives the same result as the equality check above.
        if (viewModel.playerViewType.get()
                .anyOf(PlayerViewType.Collapsed)
        ) {
            exoLitePlayerView?.show()
        } else {
            exoLitePlayerView?.gone()
        }

        onPlayerInfoChanged = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Runs on changes to playerViewType or playerChangedField, so a player swap while
                // Collapsed attaches the new player too; a null state throws.
                val state = viewModel.playerViewType.get()!!
                val player = viewModel.getActivePlayer()

                if (state == PlayerViewType.Collapsed) {
                    // Collapsed turns orientation handling off, attaches the player, zeroes the
                    // bottom margin, taps the view and makes it the target for control updates.
                    orientationController?.turnOff(iSetLandscape = false)
                    exoLitePlayerView?.show()
                    exoLitePlayerView?.player = player
                    viewModel.dynamicBottomMargin.set(0)
                    exoLitePlayerView?.performClick()
                    currentPlayerView = exoLitePlayerView
                    updateUIForLive()
                } else if (state == PlayerViewType.Expanded) {
                    // With forcePortrait set, as invokeOnCollapse does, the user orientation
                    // request is skipped.
                    if (orientationController?.forcePortrait == false) {
                        requireActivity().requireUserOrientation()
                    }
                    exoLitePlayerView?.gone()
                    // Expanded detaches the player from the lite view so another view can own it;
                    // currentPlayerView keeps pointing at the lite view.
                    exoLitePlayerView?.player = null
                } else if (state == PlayerViewType.FullScreen) {
                }
            }
        }

        // The same callback is added to both fields and removed from both in onDestroyView.
        viewModel.playerViewType.addOnPropertyChangedCallback(onPlayerInfoChanged!!)
        viewModel.playerChangedField.addOnPropertyChangedCallback(onPlayerInfoChanged!!)

        buttonDisableCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A null enablePrevButton throws.
                disablePrevButton(viewModel.enablePrevButton.get()!!)
            }
        }
        viewModel.enablePrevButton.addOnPropertyChangedCallback(buttonDisableCallback!!)

        playerLiteMain?.setOnClickListener { viewModel.onPlayerExpanded() }

        hideLiteButton.setOnClickListener {
            viewModel.stopPlayer()
        }
        // A TextView must be selected for marquee ellipsizing to scroll long titles.
        sourceName?.isSelected = true
        sourceDesc?.isSelected = true
        updateUIForLive()
        return view
    }

    /**
     * Top of the gradient is the colour blended 30% toward white, bottom is the colour itself; for
     * opaque black, 0×0.7 + 255×0.3 gives channels of about 76.
     */
    private fun setBackground(frameLayout: FrameLayout, color: Int) {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.blendARGB(color, Color.WHITE, 0.3f), color)
        )
        gradientDrawable.cornerRadius = 0.0f
        frameLayout.background = gradientDrawable
    }

    /**
     * A null muted value is treated as unmuted and shows the sound-on icon.
     */
    private fun setMuteButton(muted: Boolean?, muteButton: ImageView) {
        if (muted == true) {
            muteButton.setImageResource(R.drawable.ic_sound_off)
        } else {
            muteButton.setImageResource(R.drawable.ic_sound_on)
        }
    }

    /**
     * The previous button is greyed out and made unclickable rather than hidden; true restores
     * white and clickability. Nothing happens while currentPlayerView is null.
     */
    private fun disablePrevButton(shouldShow: Boolean) {
        if (shouldShow) {
            currentPlayerView?.findViewById<ImageButton>(R.id.exo_prev)?.setColorFilter(
                resources.getColor(R.color.white)
            )
            currentPlayerView?.findViewById<ImageButton>(R.id.exo_prev)?.isClickable = true
        } else {
            currentPlayerView?.findViewById<ImageButton>(R.id.exo_prev)?.setColorFilter(
                resources.getColor(R.color.grey)
            )
            currentPlayerView?.findViewById<ImageButton>(R.id.exo_prev)?.isClickable = false
        }
    }

    /**
     * Set in onCreateView and in the Collapsed branch; every control update goes through it.
     */
    private var currentPlayerView: PlayerView? = null

    /**
     * A null isTrackLive counts as not live; a live track hides fast-forward, rewind, previous and
     * next, since seeking and skipping are not offered then.
     */
    private fun updateUIForLive() {
        val isLive = viewModel.isTrackLive.get() ?: false
        if (!isLive) {
            currentPlayerView?.setShowFastForwardButton(true)
            currentPlayerView?.setShowRewindButton(true)
            currentPlayerView?.setShowPreviousButton(true)
            currentPlayerView?.setShowNextButton(true)
        } else {
            currentPlayerView?.setShowFastForwardButton(false)
            currentPlayerView?.setShowRewindButton(false)
            currentPlayerView?.setShowPreviousButton(false)
            currentPlayerView?.setShowNextButton(false)
        }
    }

    /**
     * Only listeners that were created are removed, so calling this before registration does
     * nothing.
     */
    private fun unregisterLiveListeners() {
        if (liveTrackListener != null) {
            viewModel.isTrackLive.removeOnPropertyChangedCallback(liveTrackListener!!)
        }
        if (liveUserNumberListener != null) {
            viewModel.liveUserNumber.removeOnPropertyChangedCallback(liveUserNumberListener!!)
        }
    }

    /**
     * Removing every callback stops the longer-lived view model from calling into views that no
     * longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterLiveListeners()
        onPlayerInfoChanged?.let {
            viewModel.playerViewType.removeOnPropertyChangedCallback(it)
            viewModel.playerChangedField.removeOnPropertyChangedCallback(it)
        }

        buttonDisableCallback?.let { viewModel.enablePrevButton.removeOnPropertyChangedCallback(it) }
        muteListener?.let { viewModel.isMuted.removeOnPropertyChangedCallback(it) }
        loadingFieldListener?.let { viewModel.loadingField.removeOnPropertyChangedCallback(it) }

        // Releases the player from the lite view so it is no longer bound to a destroyed
        // PlayerView.
        currentPlayerView?.player = null
    }

    override fun onResume() {
        super.onResume()
        activateLiteView()
    }

    /**
     * Taps the lite view only when it is Collapsed and the active player is playing;
     * getActivePlayer must not return null here.
     */
    private fun activateLiteView() {
        if (viewModel.getPlayerViewState() == PlayerViewType.Collapsed && viewModel.getActivePlayer().isPlaying) {
            exoLitePlayerView?.performClick()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Turning to landscape while Expanded or FullScreen asks the view model for the
        // full-screen player; Collapsed ignores rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            (viewModel.playerViewType.get() == PlayerViewType.Expanded || viewModel.playerViewType.get() == PlayerViewType.FullScreen)
        ) {
            viewModel.onFullPlayerScreen()
        }
    }

    /**
     * Enables the controller, sets forcePortrait and locks the activity to the user's portrait
     * orientation.
     */
    private fun invokeOnCollapse() {
        orientationController?.enable(true)
        orientationController?.forcePortrait = true
        activity?.requireUserPortraitOrientation()
    }

    /**
     * Keeps the reference in liveTrackListener so unregisterLiveListeners can remove the same
     * object.
     */
    private fun registerLiveListeners() {
        liveTrackListener = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = updateUIForLive()
        }.also { viewModel.isTrackLive.addOnPropertyChangedCallback(it) }
    }

    /**
     * Factory with no arguments; the fragment reads all its state from the shared view model.
     */
    companion object {
        @JvmStatic
        fun newInstance(): LitePlayerControlFragment =
            LitePlayerControlFragment()
    }
}
