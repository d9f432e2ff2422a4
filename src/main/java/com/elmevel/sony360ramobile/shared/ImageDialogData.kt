/*
 * Passes the URL of an image, possibly null, through a Parcel as its only string.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable

data class ImageDialogData(val imageUrl: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(imageUrl)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageDialogData> {
            // Must read exactly the one string that writeToParcel wrote.
            override fun createFromParcel(source: Parcel) = ImageDialogData(source.readString())
            override fun newArray(size: Int): Array<ImageDialogData?> = arrayOfNulls(size)
        }
    }
}
