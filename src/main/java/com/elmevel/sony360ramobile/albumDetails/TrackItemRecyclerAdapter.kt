/*
 * Binds a list of UITrackView rows to track_item views, showing title, duration, artist, download
 * state and sound indicator. Clicks are reported as row positions: the play listener is handed to
 * each holder when it is created, while the download listener is looked up when a click happens.
 * Replacing items redraws the whole list.
 */
package com.elmevel.sony360ramobile.albumDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.Artist
import com.elmevel.sony360ramobile.shared.extensions.visibleWithHide
import com.elmevel.sony360ramobile.viewmodels.LoginFlowBaseViewModel

class TrackItemRecyclerAdapter(
    newItems: List<UITrackView>,
    val context: Context,
    val loginFlowBaseViewModel: LoginFlowBaseViewModel,
    val artist: Artist?
): RecyclerView.Adapter<TrackViewHolder>() {

    var items: List<UITrackView> = newItems
        set(value) {
            field = value
            // Every assignment rebinds all rows, even if only one track changed.
            notifyDataSetChanged()
        }

    /**
     * Holders capture this value when they are created, so it must be set before rows are first
     * laid out.
     */
    var playClickListener: ( (Int) -> Unit)? = null
    var itemDownloadClickListener: ( (Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder = TrackViewHolder(
        LayoutInflater.from(context).inflate(R.layout.track_item, parent, false),
        loginFlowBaseViewModel, playClickListener, itemDownloadClickListener
    )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val item = items[position]
        holder.trackTitle.text = item.title
        holder.trackDuration.text = item.duration
        holder.trackTitle.isSelected = item.selected
        // A null artist shows "Unknown artist" on every row.
        holder.artist.text = artist?.name ?: "Unknown artist"
        holder.setupDownloadInfo(item)
        holder.setupVideoIcon(item)

        holder.soundIndicator.visibleWithHide(item.displaySoundIndicator, animated = false)

        holder.downloadView?.setOnClickListener {
            // adapterPosition is read at click time, so the callback gets the row's current
            // position; during layout changes it can be NO_POSITION (-1).
            itemDownloadClickListener?.invoke(holder.adapterPosition)
        }

        holder.downloadProgress.setOnClickListener {
            itemDownloadClickListener?.invoke(holder.adapterPosition)
        }
    }

}
