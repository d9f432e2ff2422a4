/*
 * Shows a list of headsets and turns connection-profile info into row models. createUIHeadsetView
 * decides whether a device is the current one and picks its icon; the adapter binds those models,
 * marking the current row with a checked indicator and the primary colour, and reports taps by
 * headset name. Assigning items swaps the whole list and redraws every row.
 */
package com.elmevel.sony360ramobile.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draratro.immersive_audio.sal.SiaCpInfo
import com.draratro.immersive_audio.sal.SiaDeviceType
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.extensions.getColorSafe

class HeadsetListAdapter(newItems: List<UIHeadsetView>, val context: Context) : RecyclerView.Adapter<HeadsetInfoViewHolder>() {

    var itemClickListener: ((String) -> Unit)? = null

    var items: List<UIHeadsetView> = newItems
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeadsetInfoViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.headset_list_item, parent, false)
        // The listener reports the headset name, not the position, so callers do not depend on
        // list order; a tap on a row no longer in the list (NO_POSITION) reports nothing.
        return HeadsetInfoViewHolder(view) { position ->
            items.getOrNull(position)?.let { itemClickListener?.invoke(it.headsetName) }
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: HeadsetInfoViewHolder, position: Int) {
        // Every view is set on both branches below, so a recycled holder carries nothing over from
        // its previous row.
        val headsetInfo = items[position]
        holder.headsetName.text = headsetInfo.headsetName
        holder.selectedView.isChecked = headsetInfo.isCurrent
        holder.headsetName.setTextColor(context.getColorSafe(
                if (headsetInfo.isCurrent) R.color.colorPrimary
                else R.color.basic_gray
        ))
        // A value of -1 means no icon for this device type; the holder then shows none.
        if (headsetInfo.hsImageResource != -1) holder.hsImageView.setImageResource(headsetInfo.hsImageResource)
        else holder.hsImageView.setImageDrawable(null)
    }

}

fun createUIHeadsetView(siaCpInfo: SiaCpInfo, currentHS: String): UIHeadsetView {
    val isSameName = siaCpInfo.deviceName == currentHS
    // A device is current only if it is selectable and its name equals currentHS; a matching but
    // unselectable device keeps isSameName true but isCurrent false, so it gets the off icon.
    val isCurrent = siaCpInfo.isSelectable && isSameName
    // Device types other than the three listed map to -1, the no-icon value that onBindViewHolder
    // checks.
    val imageResource = when (siaCpInfo.deviceType) {
        SiaDeviceType.ACTIVE_A2DP -> if (isCurrent) R.mipmap.hs_a2dp_on else R.mipmap.hs_a2dp_off
        SiaDeviceType.PASSIVE_WIRED -> if (isCurrent) R.mipmap.hs_wired_on else R.mipmap.hs_wired_off
        SiaDeviceType.ACTIVE_A2DP_WIRED -> if (isCurrent) R.mipmap.hs_a2dp_wired_on else R.mipmap.hs_a2dp_wired_off
        else -> -1
    }

    return UIHeadsetView(siaCpInfo.deviceName, isCurrent, isSameName, imageResource)
}
