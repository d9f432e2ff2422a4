/*
 * Holds one media entry's id, name, order and nested MediaFile, read from JSON by Gson field names
 * and passed between Android components as a Parcelable. writeToParcel and createFromParcel must
 * handle the fields in the same order.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MediaFileInfo(
    @SerializedName("id") val id: Long = -1,
    @SerializedName("name") val name: String = "",
    @SerializedName("order") val order: Int = -1,
    @SerializedName("mediaFile") val mediaFile: MediaFile
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(order)
        // The nested MediaFile is written inline rather than as a parcelable reference, so
        // createFromParcel must read it back with MediaFile.CREATOR at this same position.
        mediaFile.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaFileInfo> {
        override fun createFromParcel(parcel: Parcel): MediaFileInfo {
            return MediaFileInfo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                MediaFile.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MediaFileInfo?> {
            return arrayOfNulls(size)
        }
    }

}
