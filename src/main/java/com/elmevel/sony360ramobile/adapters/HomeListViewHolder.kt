/*
 * Binds one album row of the home list: it fills the title and artist text, puts a tinted
 * indicator icon in front of the title for rows not yet visited, and starts an image load through
 * the image downloader service. bind drives the flow. It calls getMarkSpannable only for unvisited
 * rows and always ends with downloadImage. downloadImage hides the glow view before the request
 * and shows it again from the Glide listener once a drawable is ready. The views are looked up
 * once per holder and reused on every bind as the RecyclerView recycles the row.
 */
package com.elmevel.sony360ramobile.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.extensions.visible

class HomeListViewHolder(itemView: View,
                         val playClick: (Int) -> Unit) :
    RecyclerView.ViewHolder(itemView) {

    private val albumTitle: TextView? = itemView.findViewById(R.id.home_album_title_id)
    private val artistTitle: TextView? = itemView.findViewById(R.id.home_artist_title_id)
    private val imageView: ImageView? = itemView.findViewById(R.id.home_album_image_view)
    private val glowingViewItem: View? = itemView.findViewById(R.id.glowing_view_item)

    fun bind(
        context: Context,
        item: UIAlbumView,
        imageDownloaderService: ImageDownloaderService,
        isVisited: Boolean
    ) {
        // The plain name is set first so that a recycled holder that last showed a marked title
        // drops the indicator when this row has been visited.
        albumTitle?.text = item.name
        artistTitle?.text = item.artistName
        if (!isVisited) {
            albumTitle?.text = getMarkSpannable(context, item.name)
        }
        downloadImage(context, imageDownloaderService, item)
    }

    private fun getMarkSpannable(context: Context, baseString: String): SpannableString {
        val drawable = ContextCompat.getDrawable(
            context,
            R.drawable.live_indicator_drawable
        )
        drawable?.setTint(ContextCompat.getColor(context, R.color.colorPrimary))
        val span = CenteredImageSpan(drawable!!, 2.2f)
        // Two leading spaces give the span a character to replace, and the span covers index 0
        // only. For a name "Abc" the text is "  Abc": the icon is drawn over the first space and
        // the second space separates it from the name.
        val string = "  $baseString"
        return SpannableString(string).apply {
            setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun downloadImage(
        context: Context,
        imageDownloaderService: ImageDownloaderService,
        item: UIAlbumView
    ) {
        glowingViewItem?.visible(false)
        imageDownloaderService
            .download(context, item.imageURL, R.drawable.cast_album_art_placeholder)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false here and in onResourceReady leaves the event unconsumed, so
                    // Glide still updates imageView itself.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The glow only appears once an image actually loads, so failed loads keep it
                    // hidden; a recycled row's glow is hidden before the load starts.
                    glowingViewItem?.visible(true)
                    return false
                }

            }).into(imageView!!)

    }
}
