/*
 * Describes one track row for display and makes it Parcelable, so it can be passed in an Intent or
 * Bundle. writeToParcel and createFromParcel must handle the same fields in the same order.
 * Booleans are stored as the ints 1 or 0.
 */
package com.elmevel.sony360ramobile.adapters

import android.os.Parcel
import android.os.Parcelable

data class UITrackView(
    val id: Long,
    val url: String,
    val title: String,
    val artistName: String,
    val duration: String,
    var selected: Boolean = false,
    var isPlaying: Boolean = false,
    var downloaded: Boolean = false,
    var downloadInProgress: Boolean = false,
    var downloadProgressValue: Int = 0,
    val displaySoundIndicator: Boolean = false,
    var isExternalLink: Boolean = false,
    var isPdf: Boolean = false,
    var isImage: Boolean = false
) : Parcelable {

    /**
     * This is true only when none of the external-link, PDF or image flags is set. It is computed
     * on each read and is not written to the parcel.
     */
    val isMedia: Boolean
        get() = !isExternalLink && !isPdf && !isImage

    /**
     * The write order here is the parcel layout. Adding or moving a field without the same change
     * in createFromParcel makes every later value come from the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(artistName)
        parcel.writeString(duration)
        parcel.writeInt(if (selected) 1 else 0);
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeInt(if (downloaded) 1 else 0)
        parcel.writeInt(if (downloadInProgress) 1 else 0)
        parcel.writeInt(downloadProgressValue)
        parcel.writeInt(if (displaySoundIndicator) 1 else 0)
        parcel.writeInt(if (isExternalLink) 1 else 0)
        parcel.writeInt(if (isPdf) 1 else 0)
        parcel.writeInt(if (isImage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable creator through a static field named CREATOR, which this named
     * companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<UITrackView> {
        override fun createFromParcel(parcel: Parcel): UITrackView {
            // Reads the values in constructor parameter order, matching writeToParcel. Any nonzero
            // int is read back as true.
            return UITrackView(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of the requested size holding only nulls.
         */
        override fun newArray(size: Int): Array<UITrackView?> {
            return arrayOfNulls(size)
        }
    }
}
