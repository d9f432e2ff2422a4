/*
 * Wraps the URL of a logo file, read from JSON through Gson and passed between Android components
 * as a Parcel.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Logo(
        @SerializedName("fileUrl")
        val fileURL: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(fileURL)
    }

    companion object CREATOR : Parcelable.Creator<Logo> {
        override fun createFromParcel(parcel: Parcel): Logo {
            parcel.run {
                return Logo(
                        readString()
                )
            }
        }

        override fun newArray(size: Int): Array<Logo?> = arrayOfNulls(size)
    }
}
