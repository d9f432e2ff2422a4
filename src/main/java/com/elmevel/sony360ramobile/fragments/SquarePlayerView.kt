package com.elmevel.sony360ramobile.fragments

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Forces a 1:1 aspect ratio whenever the content view is an ImageView, such as artwork shown in
 * place of video. Other content views keep the ratio reported by the player, so video still scales
 * to its own shape.
 */
class SquarePlayerView(context: Context, attrs: AttributeSet?): PlayerView(context, attrs) {

    // Image content is always laid out with a 1:1 aspect ratio.
    override fun onContentAspectRatioChanged(
            aspectRatio: Float,
            contentFrame: AspectRatioFrameLayout?,
            contentView: View?
    ) = super.onContentAspectRatioChanged(
            when(contentView) {
                is ImageView -> 1f
                else -> aspectRatio
            },
            contentFrame,
            contentView
    )
}
