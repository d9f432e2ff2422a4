/*
 * Holds one headset row's label, icon and selection indicator, and reports a tap anywhere on the
 * row to the optional callback as its adapter position.
 */
package com.elmevel.sony360ramobile.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.R

class HeadsetInfoViewHolder(view: View, itemClickListener: ((Int) -> Unit)?) : RecyclerView.ViewHolder(view) {
    val headsetName: TextView = view.findViewById(R.id.headset_name_label)
    val hsImageView: ImageView = view.findViewById(R.id.hs_image_icon)
    val selectedView: RadioButton = view.findViewById(R.id.select_indicator)

    init {
        // The radio button only displays state, so taps reach the row listener instead of toggling
        // it.
        selectedView.isClickable = false
        view.setOnClickListener {
            itemClickListener?.invoke(adapterPosition)
        }
    }

}
