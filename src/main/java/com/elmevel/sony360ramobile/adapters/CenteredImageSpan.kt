/*
 * Draws an image span centred vertically in its text line rather than on the baseline, shrunk by
 * scaleFactor. draw fetches the sized drawable through a weakly held cache, so getDrawable runs
 * again only after the cached one is collected.
 */
package com.elmevel.sony360ramobile.adapters

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class CenteredImageSpan(drawable: Drawable, private val scaleFactor: Float = 1f) : ImageSpan(drawable, ALIGN_BASELINE) {

    private var mDrawableRef: WeakReference<Drawable>? = null

    /**
     * {@inheritDoc}
     */
    override fun draw(canvas: Canvas, text: CharSequence?,
                      start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable = cachedDrawable
        canvas.save()
        // Centres the drawable in its line: for a 40px line at top 100 and a 20px drawable, transY is 110.
        val transY = top + (bottom - top) / 2 - drawable.bounds.height() / 2
        // The drawable paints at its bounds' origin, so this shift puts it at the span's x and the
        // centred y; restore keeps the shift from reaching later drawing.
        canvas.translate(x, transY.toFloat() + 2)
        drawable!!.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        val drawable = super.getDrawable()
        // Divides the intrinsic size by scaleFactor: a 48x48 drawable with factor 2 gets 24x24
        // bounds, which draw then uses to centre it.
        drawable.setBounds(
                0, 0,
                (drawable.intrinsicWidth / scaleFactor).toInt(),
                (drawable.intrinsicHeight / scaleFactor).toInt()
        )
        return drawable
    }

    private val cachedDrawable: Drawable
        get() {
            val wr = mDrawableRef
            var d: Drawable? = null
            if (wr != null)
                d = wr.get()
            if (d == null) {
                d = drawable
                mDrawableRef = WeakReference<Drawable>(d)
            }
            return d
        }

}
