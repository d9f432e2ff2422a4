package com.elmevel.sony360ramobile.fragments

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Forces a 1:1 aspect ratio whenever the content view is an ImageView, such as artwork shown in
 * place of video. Other content views keep the ratio reported by the player, so video still scales
 * to its own shape.
 */
class SquarePlayerView(context: Context, attrs: AttributeSet?): PlayerView(context, attrs) {

    // Image content is always laid out with a 1:1 aspect ratio. ExoPlayer 2.14.2 names no content
    // view: it is the artwork image unless a video track is selected.
    override fun onContentAspectRatioChanged(
            contentFrame: AspectRatioFrameLayout?,
            aspectRatio: Float
    ) = super.onContentAspectRatioChanged(
            contentFrame,
            when (player?.let { TrackSelectionUtil.hasTrackOfType(it.currentTrackSelections, C.TRACK_TYPE_VIDEO) }) {
                true -> aspectRatio
                else -> 1f
            }
    )
}
