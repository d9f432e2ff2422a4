/*
 * Looks up the views of the live player screen once from the given root when the holder is built,
 * including the player surface, the toolbar buttons, the chat list and input, the compact info
 * strip and the ended-stream overlay. Every reference is nullable: a null root or a missing id
 * leaves it null, so each use is a safe call. The small methods switch related views as pairs: the
 * send button against its progress indicator, and the chat nickname against the chat image. The
 * ended overlay is shown through onLiveEnded or showLiveShowEndedMessage and cleared through
 * onLiveReady or hideLiveShowEndedMessage.
 */
package com.elmevel.sony360ramobile.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.chat.ui.ShowChatAdapter
import com.elmevel.sony360ramobile.shared.extensions.visible

class LivePlayerViewHolder(rootView: View?) : PlayerViewHolder(rootView) {

    val exoLivePlayerView: PlayerView? =
        rootView?.findViewById(R.id.exo_player_live_container)

    val muteButton: ImageView? = rootView?.findViewById(R.id.mute_button_toolbar)
    val closeButtonToolbar: ImageView? =
        rootView?.findViewById(R.id.close_button_toolbar)
    val castButton: MediaRouteButton? =
        rootView?.findViewById(R.id.cast_button_toolbar)
    val closeFullPlayerButton: ImageView? =
        rootView?.findViewById(R.id.close_player_button)

    val chatDisabledView: View? = rootView?.findViewById(R.id.comments_off_view)

    val chatLayout: View? = rootView?.findViewById(R.id.chat_message_layout)
    val chatLayoutWrapper: View? = rootView?.findViewById(R.id.chat_layout_wrapper)
    val liveMainBg: View? = rootView?.findViewById(R.id.live_player_main_bg)
    val headerView: View? = rootView?.findViewById(R.id.header)
    val deepToolbarView: View? = rootView?.findViewById(R.id.deep_toolbar)
    val sendingLayout: View? = rootView?.findViewById(R.id.bottom_message_layout)
    val liteTrackTitle: TextView? = rootView?.findViewById(R.id.mini_text_title)
    val liteInfoWrapper: ViewGroup? = rootView?.findViewById(R.id.lite_info_wrapper)
    /**
     * This and the viewer count are searched inside the player view rather than the root, so both
     * are null whenever exoLivePlayerView is null.
     */
    val liteLiveInfo: ViewGroup? = exoLivePlayerView?.findViewById(R.id.live_data_layout)
    val liveViewersCount: TextView? =
        exoLivePlayerView?.findViewById(R.id.live_users_watching)

    val exoControllerLayout: PlayerControlView? =
        rootView?.findViewById(R.id.exo_controller)

    val exoMainWrapperView: ViewGroup? =
        rootView?.findViewById(R.id.exo_main_wrapper_view)
    val mainContentViewHolder: ViewGroup? =
        rootView?.findViewById(R.id.main_content_view_holder)
    val liveFinishedLayout: ViewGroup? =
        rootView?.findViewById(R.id.live_finished_layout)
    val scrollViewControlWrapper: ScrollView? =
        rootView?.findViewById(R.id.scrollable_control_wrapper)

    val scrollViewControlContent: LinearLayout? =
        rootView?.findViewById(R.id.scrollable_control_content)
    val trackTitle: TextView? =
        rootView?.findViewById(R.id.exo_player_control_view)

    val bottomSoundLayoutWrapper: ViewGroup? =
        rootView?.findViewById(R.id.bottom_control_layout_wrapper)

    /**
     * Declared var, unlike most fields, so a caller can replace the list reference after
     * construction.
     */
    var chatMessageList: RecyclerView? =
        rootView?.findViewById(R.id.chat_list_view)

    val chatArrowDown: ImageView? =
        rootView?.findViewById(R.id.chat_arrow_down)

    val messageLoadingIndicator: ProgressBar? =
        rootView?.findViewById(R.id.message_loading_view)

    val chatLogoNick: TextView? =
        rootView?.findViewById(R.id.chat_logo_nickname)

    val chatLogoImage: ImageView? =
        rootView?.findViewById(R.id.chat_logo_image)

    val messageText: EditText? =
        rootView?.findViewById(R.id.chat_message_view)

    val sendButton: AppCompatImageView? =
        rootView?.findViewById(R.id.send_message_button)

    val sendingProgress: ProgressBar? =
        rootView?.findViewById(R.id.sending_progress)

    val chatCloseButton: ImageView? =
        rootView?.findViewById(R.id.chat_close_button)

    /**
     * Starts null and nothing in this holder assigns it, so the owning screen must set it before
     * chat rows can be bound.
     */
    var chatListAdapter: ShowChatAdapter? = null

    val playPauseFullControl: FrameLayout? =
        rootView?.findViewById(R.id.embedded_play_pause_full_container)
    val progressFullBar: ProgressBar? =
        rootView?.findViewById(R.id.embedded_buffer_full_progress)
    val seekBarWrapper: ViewGroup? =
        rootView?.findViewById(R.id.embedded_seek_bar_wrapper)
    val fullScreenButton: ImageView? =
        rootView?.findViewById(R.id.embedded_full_screen_button)
    val playerMuteButton: ImageView? =
        rootView?.findViewById(R.id.player_mute_button)

    /**
     * Selecting both title views lets long titles scroll if their layouts enable marquee
     * ellipsizing.
     */
    init {
        trackTitle?.isSelected = true
        liteTrackTitle?.isSelected = true
        // With false, the player view does not keep showing the last frame after its player is
        // reset, so a stream that ends or changes leaves no stale image behind.
        exoLivePlayerView?.setKeepContentOnPlayerReset(false)
    }

    /**
     * The two views always receive opposite flags. For example, sending=true shows only the
     * progress indicator, and false brings back the send button.
     */
    fun onMessageSending(sending: Boolean) {
        sendingProgress?.visible(sending)
        sendButton?.visible(!sending)
    }

    /**
     * Chooses between the nickname text and the logo image with opposite flags. Called with no
     * argument, it shows the nickname.
     */
    fun chatImageMode(useImage: Boolean = false) {
        chatLogoNick?.visible(!useImage)
        chatLogoImage?.visible(useImage)
    }

    /**
     * Shows the ended overlay for every view type except Collapsed, so a collapsed player gets no
     * overlay. This method never hides the overlay; onLiveReady does that.
     */
    fun onLiveEnded(playerViewType: PlayerViewType) {
        if (playerViewType != PlayerViewType.Collapsed) {
            showLiveShowEndedMessage()
        }
    }

    fun showLiveShowEndedMessage() {
        liveFinishedLayout?.visible(true)
    }

    fun hideLiveShowEndedMessage() {
        liveFinishedLayout?.visible(false)
    }

    /**
     * Clears any ended overlay left over from an earlier broadcast once a live stream is ready
     * again.
     */
    fun onLiveReady() {
        hideLiveShowEndedMessage()
    }

    /**
     * Only empties the input text; the sending indicator is left as it is.
     */
    fun clearChatField() {
        messageText?.setText("")
    }
}
