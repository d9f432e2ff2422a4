/*
 * Holds the views of one track row and switches them according to a UITrackView's video and
 * download state. A click on the row calls the play callback with the holder's current adapter
 * position. setupDownloadInfo hides the download area when downloads are off. Otherwise it picks
 * the downloaded or download icon and chooses between showing that icon or a progress ring.
 */
package com.elmevel.sony360ramobile.albumDetails

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.extensions.visible
import com.elmevel.sony360ramobile.shared.extensions.visibleWithHide
import com.elmevel.sony360ramobile.viewmodels.LoginFlowBaseViewModel

class TrackViewHolder(
    private val view: View,
    private val loginFlowBaseViewModel: LoginFlowBaseViewModel,
    playClickListener: ( (Int) -> Unit)?,
    itemDownloadClickListener: ((Int) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    init {
        view.setOnClickListener {
            // The position is read at click time, so it can be NO_POSITION if the row is being
            // removed.
            playClickListener?.invoke(this.adapterPosition)
        }
    }

    /**
     * The !! makes construction fail at once if track_item lacks this view.
     */
    val trackTitle = view.findViewById<TextView>(R.id.track_title)!!
    val artist = view.findViewById<TextView>(R.id.track_artist)!!
    val soundIndicator = view.findViewById<LinearLayout>(R.id.sony_360_image)!!
    val trackDuration = view.findViewById<TextView>(R.id.track_duration)!!
    val downloadView = view.findViewById<FrameLayout>(R.id.download_ico_wrapper)
    val downloadMainView = view.findViewById<LinearLayout>(R.id.download_view)
    val lastLine = view.findViewById<View>(R.id.ending_line)
    val downloadButton = view.findViewById<ImageView>(R.id.download_song)!!
    val downloadProgress = view.findViewById<CircularProgressIndicator>(R.id.download_progress)
    val videoIcon = view.findViewById<ImageView>(R.id.video_icon)
    val trackIcon = view.findViewById<ImageView>(R.id.track_icon)

    fun setupVideoIcon(item: UITrackView) {
        val isVideo = item.isVideo
        // Exactly one of the video and track icons is visible.
        videoIcon.visible(isVideo)
        trackIcon.visible(!isVideo)
    }

    fun setupDownloadInfo(item: UITrackView) {
        // A null downloadEnabled counts as disabled.
        val downloadEnabled = item.downloadEnabled == true
        downloadMainView.visibleWithHide(downloadEnabled, animated = false)
        lastLine.visibleWithHide(downloadEnabled, animated = false)
        downloadView?.visible(downloadEnabled)
        downloadProgress.visible(downloadEnabled)
        // With downloads disabled, the icon, the progress and the pending flag are left as they
        // were.
        if (!downloadEnabled) return

        if (item.downloaded) {
            // Binding changes the item itself: a finished download clears its pending flag, so the
            // progress check below does not show the ring for it.
            item.downloadPending = false
            downloadButton.setBackgroundResource(R.drawable.downloaded)
        }
        else
            downloadButton.setBackgroundResource(R.drawable.ic_download)

        // The ring shows for a running download with progress above zero, or for a pending one.
        // For example, in progress at 0 and not pending still shows the icon.
        if ((item.downloadProgressValue > 0 && item.downloadInProgress) || item.downloadPending) {
            downloadView?.visible(false)
            downloadProgress.visible(true)
            downloadProgress.progress = item.downloadProgressValue
        } else {
            downloadView?.visible(true)
            downloadProgress.visible(false)
        }
    }
}
