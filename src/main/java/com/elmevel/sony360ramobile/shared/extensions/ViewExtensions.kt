package com.elmevel.sony360ramobile.shared.extensions

import android.content.Context
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import java.util.Date

/**
 * False means GONE: the view gives up its space.
 */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.show() = visible(true)

fun View.gone() = visible(false)

/** Like visible, but a hidden view keeps its place (INVISIBLE); animated fades it. */
fun View.visibleWithHide(visible: Boolean, animated: Boolean = true) {
    val target = if (visible) View.VISIBLE else View.INVISIBLE
    // When the view is already at the target there is no animation, so repeated calls do not
    // flicker.
    if (animated && visibility != target) {
        // A fade starts from the opposite alpha. The view stays VISIBLE while it fades out and
        // becomes INVISIBLE only at the end.
        alpha = if (visible) 0f else 1f
        visibility = View.VISIBLE
        animate().alpha(if (visible) 1f else 0f).withEndAction { visibility = target }
    } else {
        visibility = target
    }
}

/**
 * attachToRoot is false: the parent supplies only the layout params, and the caller adds the view
 * itself.
 */
fun Context.inflateLayout(parent: ViewGroup, @LayoutRes layout: Int): View =
    LayoutInflater.from(this).inflate(layout, parent, false)

fun Context.getColorSafe(@ColorRes color: Int) = ContextCompat.getColor(this, color)

/**
 * dp to pixels for this screen, e.g. 8dp at density 2.0 gives 16f.
 */
fun Context.getDPSize(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/** Sets the text with the icon at its start. */
fun TextView.setWithDrawable(context: Context, @StringRes text: Int, @DrawableRes icon: Int) {
    setText(text)
    setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, icon), null, null, null)
}

/** Sets the text, in the colour, with the icon at its start in the same colour. */
fun TextView.setWithDrawable(context: Context, @StringRes text: Int, @ColorRes color: Int, @DrawableRes icon: Int) {
    setWithDrawable(context, text, icon)
    setTextColor(context.getColorSafe(color))
    // mutate() keeps the tint off other views that use the same drawable resource. Index 0 is the
    // start drawable set above.
    compoundDrawablesRelative[0]?.mutate()?.setTint(context.getColorSafe(color))
}

/** A time in milliseconds as the user's date and time, e.g. 12/24/2026 19:00. */
fun Long.toLiveFormat(context: Context): String =
    "${DateFormat.getDateFormat(context).format(Date(this))} ${DateFormat.getTimeFormat(context).format(Date(this))}"

/** Seconds as h:mm:ss, or m:ss under an hour (e.g. 245.0 gives 4:05). */
fun Double.secToHourMinSecTimeFormat(): String {
    // Fractions are cut off, e.g. 59.9 gives 0:59 and 3725.0 gives 1:02:05.
    val total = toLong()
    val hours = total / 3600
    val minutes = total % 3600 / 60
    val seconds = total % 60
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds) else String.format("%d:%02d", minutes, seconds)
}
