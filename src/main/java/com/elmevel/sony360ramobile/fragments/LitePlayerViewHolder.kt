/*
 * Holds nullable references to the views of a compact player layout, looked up once from the given
 * root when the holder is built so callers avoid repeated searches. Each reference is null when
 * the root is null or lacks that id, so every use goes through a safe call.
 */
package com.elmevel.sony360ramobile.fragments

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.exoplayer2.ui.PlayerView
import com.elmevel.sony360ramobile.R

class LitePlayerViewHolder(rootView: View?) : PlayerViewHolder(rootView) {

    val exoLitePlayerView: PlayerView? =
        rootView?.findViewById(R.id.exo_player_lite_container)
    val playerLiteMainView: View? = rootView?.findViewById(R.id.player_lite_main)
    val liteMainView: View? = rootView?.findViewById(R.id.exo_lite_main_view)
    val sourceName: TextView? = rootView?.findViewById(R.id.source_name)
    val sourceDesc: TextView? = rootView?.findViewById(R.id.source_desc)
    val progressBar: ProgressBar? = rootView?.findViewById(R.id.buffer_progress)
    val playPauseControl: FrameLayout? =
        rootView?.findViewById(R.id.play_pause_container)
    val hidePlayerLite: ImageView? = rootView?.findViewById(R.id.hide_lite_button)

    /**
     * A TextView only scrolls a marquee while it is selected, so this lets a long source name
     * scroll if the layout enables marquee ellipsizing.
     */
    init {
        sourceName?.isSelected = true
    }

}
