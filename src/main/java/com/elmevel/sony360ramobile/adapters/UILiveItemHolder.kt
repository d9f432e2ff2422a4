/*
 * Binds one row of a live-show list. When a UILiveShow is given, it fills the titles, status
 * label, start time, description and cover image, and it routes play, chat and remove taps back to
 * the adapter through the supplied lambdas. A null item instead wires only the user guide button.
 * After the live info, the chat preview is bound: depending on the show state and chat flag, it
 * shows either the chat layout or the comments-off view, then fills in the latest message or hides
 * the message area. Views are looked up once in the constructor; the cover is loaded through the
 * image downloader service, whose listener reveals the glow view once the image is ready.
 */
package com.elmevel.sony360ramobile.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elmevel.sony360ramobile.Constants
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.fragments.ChatLayoutDecorator
import com.elmevel.sony360ramobile.shared.LiveShowState
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.extensions.buildChatLogo
import com.elmevel.sony360ramobile.shared.extensions.setWithDrawable
import com.elmevel.sony360ramobile.shared.extensions.toLiveFormat
import com.elmevel.sony360ramobile.shared.extensions.visible
import com.elmevel.sony360ramobile.shared.ui.views.DialogFactory

class UILiveItemHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * findViewById returns null when an id is absent from the inflated row, so each view is
     * optional and is accessed with safe calls below.
     */
    private val glowingViewItem: View? = itemView.findViewById(R.id.glowing_view_item)
    private val albumTitle: TextView? = itemView.findViewById(R.id.album_title_id)
    private val artistTitle: TextView? = itemView.findViewById(R.id.artist_title_id)
    private val comingSoonLabel: TextView? = itemView.findViewById(R.id.coming_soon)
    private val removeFromListLabel: TextView? = itemView.findViewById(R.id.remove_from_list)
    private val removeField: View? = itemView.findViewById(R.id.remove_item_field)
    private val eventField: View? = itemView.findViewById(R.id.event_field)
    private val startTime: TextView? = itemView.findViewById(R.id.start_time)
    private val albumDescription: TextView? = itemView.findViewById(R.id.album_description)
    private val imageView: ImageView? = itemView.findViewById(R.id.image_view)
    private val commentsOffView: View? = itemView.findViewById(R.id.comments_off_view)
    private val chatLayout: View? = itemView.findViewById(R.id.live_show_chat_layout)
    private val messageLayout: View? = itemView.findViewById(R.id.chat_message_layout)
    private val messageView: TextView? = itemView.findViewById(R.id.message_view)
    private val authorView: TextView? = itemView.findViewById(R.id.sender_view)
    private val logoTextView: TextView? = itemView.findViewById(R.id.logo_title)
    private val logoImageView: ImageView? = itemView.findViewById(R.id.chat_avatar_logo)
    private val userGuideButton: Button? = itemView.findViewById(R.id.user_guide_button)

    init {
        // Set once per holder because it does not depend on the item; messages longer than three
        // lines end in an ellipsis.
        messageView?.maxLines = 3
        messageView?.ellipsize = TextUtils.TruncateAt.END
    }

    fun bind(
        context: Context,
        item: UILiveShow?,
        adapterPosition: Int,
        imageDownloaderService: ImageDownloaderService,
        playClick: (Int, Boolean) -> Unit,
        userGuideClick: () -> Unit,
        removeFromListClick: (Int, String) -> Unit
    ) {
        // A null item means the row carries no show, so only the user guide tap is wired and the
        // live fields keep whatever they held.
        item?.let {
            bindLiveItem(context, it, playClick, adapterPosition, imageDownloaderService, removeFromListClick)
        } ?: run {
            userGuideButton?.setOnClickListener { userGuideClick() }
        }

        item?.let {
            bindChatMessage(context, it, imageDownloaderService)
        }
    }

    /**
     * For example, "abc.png" becomes PICTURE_LOGO_ENDPOINT followed by "abc.png", while null or ""
     * yields null, so prepareChatLogo gets no image URL.
     */
    private fun messageLogoUrl(logoUrl: String?): String? {
        return if (logoUrl.isNullOrEmpty()) {
            null
        } else {
            "${Constants.PICTURE_LOGO_ENDPOINT}$logoUrl"
        }
    }

    private fun bindChatMessage(context: Context, uiLiveShow: UILiveShow?, imageDownloaderService: ImageDownloaderService) {
        val response = uiLiveShow?.messageResponse
        // A missing flag counts as chat enabled.
        val chatEnabled = uiLiveShow?.chatEnabled ?: true

        // An expired show hides both views; otherwise exactly one shows. For example, Live with
        // chatEnabled false hides chatLayout and shows commentsOffView.
        chatLayout?.visible(uiLiveShow?.showType != LiveShowState.Expired && chatEnabled)
        commentsOffView?.visible(uiLiveShow?.showType != LiveShowState.Expired && !chatEnabled)

        // Only an explicit false stops here, so a null flag carries on, matching the default
        // above; message views are left untouched in that case.
        if (uiLiveShow?.chatEnabled == false) return

        response?.let {
            val username = response.username
            // Visibility is set in both branches because the holder is recycled and a previous
            // item may have hidden the message area.
            messageLayout?.visible(true)
            messageView?.text = response.content
            authorView?.text = username
            // Initials from the username and the optional image URL both go to
            // ChatLayoutDecorator, which decides how the logo is drawn.
            ChatLayoutDecorator.prepareChatLogo(
                logoTextView,
                username.buildChatLogo(),
                logoImageView,
                messageLogoUrl(response.profileImageUrl),
                imageDownloaderService,
                context
            )
        } ?: run {
            messageLayout?.visible(false)
        }
    }

    private fun bindLiveItem(
        context: Context,
        item: UILiveShow,
        playClick: (Int, Boolean) -> Unit,
        adapterPosition: Int,
        imageDownloaderService: ImageDownloaderService,
        removeFromListClick: (Int, String) -> Unit
    ) {
        // Each listener captures the adapterPosition passed to bind; the boolean tells playClick
        // whether the tap came from the chat area (true) or from elsewhere in the row (false).
        itemView.setOnClickListener { playClick(adapterPosition, false) }
        eventField?.setOnClickListener { playClick(adapterPosition, false) }
        chatLayout?.setOnClickListener { playClick(adapterPosition, true) }

        albumTitle?.text = item.title
        artistTitle?.text = item.artist?.name
        adjustLiveInfo(context, item)
        removeFromListLabel?.setWithDrawable(
            context,
            R.string.remove_from_list,
            R.drawable.ic_delete
        )

        // Hiding also clears the text, so a recycled row cannot show the previous item's start
        // time.
        if (!item.hideDates) {
            startTime?.visible(true)
            startTime?.text =
                context.getString(R.string.start_time_template,  item.startDate.toLiveFormat(context)).format()
        } else {
            startTime?.visible(false)
            startTime?.text = ""
        }

        albumDescription?.text = item.description
        downloadImage(context, imageDownloaderService, item)
        // Each bind replaces the listener, so the dialog always refers to the current item's id.
        removeField?.setOnClickListener {showRemoveLiveShowDialog(context, item.id, removeFromListClick)}
    }

    private fun showRemoveLiveShowDialog(context: Context, showId: String, removeFromListClick: (Int, String) -> Unit) {
        DialogFactory.createAppDialog(
            context,
            R.layout.remove_live_show_dialog,
            R.id.dialog_content_wrap,
            R.id.ok_button,
            R.id.cancel_button,
            {
                // Here adapterPosition is the ViewHolder property read when OK is pressed, not the
                // bind parameter, which is out of scope in this method.
                removeFromListClick(adapterPosition, showId)
            }
        )
    }

    private fun downloadImage(context: Context, imageDownloaderService: ImageDownloaderService, item: UILiveShow) {
        // Hidden until this item's cover is ready, so a recycled row drops the previous glow.
        glowingViewItem?.visible(false)
        // download returns a Glide request builder, so the listener, centerCrop and into are
        // chained onto that request, with the placeholder shown until the cover arrives.
        imageDownloaderService
            .download(context, item.coverImage, R.drawable.cast_album_art_placeholder)
            .addListener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still set the drawable into the target; returning
                    // true would leave the image view unset.
                    glowingViewItem?.visible(true)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to the request; the glow stays
                    // hidden.
                    return false
                }
            })
            .centerCrop().into(imageView!!)
    }

    private fun adjustLiveInfo(context: Context, item: UILiveShow) {
        // Each state picks a label text, color and icon together. Expired, and any state not
        // listed, falls to the else branch.
        when (item.showType) {
            LiveShowState.Live -> {
                comingSoonLabel?.setWithDrawable(
                    context,
                    R.string.live_now,
                    R.color.show_live,
                    R.drawable.ic_live_new
                )
            }

            LiveShowState.Upcoming -> {
                comingSoonLabel?.setWithDrawable(
                    context,
                    R.string.coming_soon,
                    R.color.show_upcoming,
                    R.drawable.ic_coming_soon_new
                )
            }

            LiveShowState.Archived -> {
                comingSoonLabel?.setWithDrawable(
                    context,
                    R.string.redistribution,
                    R.color.show_redistribution,
                    R.drawable.ic_redistribution_new
                )
            }

            LiveShowState.Archiving -> {
                comingSoonLabel?.setWithDrawable(
                    context,
                    R.string.preparing,
                    R.color.show_preparing,
                    R.drawable.ic_preparing_new
                )
            }

            else -> {
                comingSoonLabel?.setWithDrawable(
                    context,
                    R.string.expired,
                    R.color.show_expired,
                    R.drawable.ic_expired_new
                )
            }
        }
    }
}
