package com.elmevel.sony360ramobile.qr.camera

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.elmevel.sony360ramobile.R

/**
 * The glowing frame of a GlowingLayout: a rounded rectangle outline with a soft glow around it.
 */
class GlowingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var corner = 0f
    private val stroke = resources.displayMetrics.density * 3
    private val rect = RectF()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = ContextCompat.getColor(context, R.color.qr_glow)
    }
    private val glowPaint = Paint(linePaint).apply {
        strokeWidth = stroke * 2
        maskFilter = BlurMaskFilter(stroke * 2, BlurMaskFilter.Blur.NORMAL)
    }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setRectangleCorner(radius: Float) {
        corner = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(stroke * 2, stroke * 2, width - stroke * 2, height - stroke * 2)
        canvas.drawRoundRect(rect, corner, corner, glowPaint)
        canvas.drawRoundRect(rect, corner, corner, linePaint)
    }
}
