/*
 * Holds the display and download state of one album entry and lets it travel between components as
 * a Parcelable. writeToParcel and CREATOR must use the same field order: three strings, eleven
 * ints for flags and progress, then a presence int for downloadEnabled. isMedia treats an entry as
 * playable when it is not a link, PDF or image.
 */
package com.elmevel.sony360ramobile.albumDetails

import android.os.Parcel
import android.os.Parcelable

data class UITrackView(
        val url: String,
        val title: String,
        val duration: String,
        var selected: Boolean = false,
        var isPlaying: Boolean = false,
        var downloaded: Boolean = false,
        var downloadInProgress: Boolean = false,
        var downloadProgressValue: Int = 0,
        val displaySoundIndicator: Boolean = false,
        var isVideo: Boolean = false,
        var isExternalLink: Boolean = false,
        var isPdf: Boolean = false,
        var isImage: Boolean = false,
        var downloadEnabled: Boolean? = false) : Parcelable {

    /**
     * Declared in the body, so it is not parcelled and restores as false; it is also left out of
     * equals, hashCode and copy.
     */
    var downloadPending = false

    fun isMedia(): Boolean {
        // Example: a video with only isVideo set counts as media.
        return !(isExternalLink || isPdf || isImage)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(duration)
        // Booleans are written as 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeInt(if (downloaded) 1 else 0)
        parcel.writeInt(if (downloadInProgress) 1 else 0)
        parcel.writeInt(downloadProgressValue)
        parcel.writeInt(if (displaySoundIndicator) 1 else 0)
        parcel.writeInt(if (isVideo) 1 else 0)
        parcel.writeInt(if (isExternalLink) 1 else 0)
        parcel.writeInt(if (isPdf) 1 else 0)
        parcel.writeInt(if (isImage) 1 else 0)
        // Presence flag first; the value follows only when it is set
        parcel.writeInt(downloadEnabled.let { if (it == null) 0 else 1 })
        downloadEnabled?.let { parcel.writeInt(if (it) 1 else 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UITrackView> {
            override fun createFromParcel(parcel: Parcel): UITrackView {
                return UITrackView(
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
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 })
            }

            override fun newArray(size: Int): Array<UITrackView?> {
                return arrayOfNulls(size)
            }
        }
    }
}
