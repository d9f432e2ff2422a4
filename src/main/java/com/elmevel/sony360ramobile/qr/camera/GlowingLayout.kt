/*
 * Wraps its content in an inflated glowing frame. At construction it inflates the frame child and
 * sets the frame's corner radius from the glowCornerRadius attribute. On each layout pass it moves
 * the view declared as its XML child into the inner content wrapper. Inflation into this layout
 * happens before XML children are added, so the frame sits at index 0 and the declared child at
 * index 1.
 */
package com.elmevel.sony360ramobile.qr.camera

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.extensions.getDPSize

class GlowingLayout : RelativeLayout {
    private var attrs: AttributeSet? = null
    private var mainGlowingChild: RelativeLayout? = null
    private var internalViewToFill: RelativeLayout? = null

    constructor(context: Context) : super(context) {
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        this.attrs = attrs

        // The radius defaults to 24dp, with or without attributes.
        var rectRadius = context.getDPSize(24f)
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.GlowingLayout, 0, 0)
            // The attribute value is read as whole pixels, with the 24dp default as the fallback
            // when it is unset.
            rectRadius =
                typedArray.getDimensionPixelSize(R.styleable.GlowingLayout_glowCornerRadius, rectRadius.toInt()).toFloat()
            typedArray.recycle()
        }
        mainGlowingChild =
            LayoutInflater.from(context).inflate(R.layout.glowing_layout_child, this) as RelativeLayout
        internalViewToFill = mainGlowingChild?.findViewById(R.id.content_main_wrap) // it's the wrapper for view to fill, that MUST be come as xml child
        (mainGlowingChild?.findViewById<GlowingView>(R.id.main_glowing_frame) as GlowingView).setRectangleCorner(
            rectRadius
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Once moved, index 1 is empty unless more XML children were declared, so later passes
        // leave the hierarchy unchanged; with several children, one moves per pass.
        this.getChildAt(1)?.let {
            this.removeView(it)
            internalViewToFill?.addView(it)
        }
        super.onLayout(changed, l, t, r, b)
    }

}
