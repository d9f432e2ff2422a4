/*
 * Carries a studio's id, uuid and optional name and logo URL. The Parcel form is these four values
 * in order. writeString handles null names and logos, so no presence flags are used.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReferencedStudio(
    val id: Int,
    val uuid: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("logoUrl") val logoUrl: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReferencedStudio> = object : Parcelable.Creator<ReferencedStudio> {
            override fun createFromParcel(source: Parcel): ReferencedStudio = source.run {
                // uuid is read with !! because the non-null property is never written as null.
                ReferencedStudio(readInt(), readString()!!, readString(), readString())
            }

            override fun newArray(size: Int): Array<ReferencedStudio?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * This order must match the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(uuid)
        writeString(name)
        writeString(logoUrl)
        Unit
    }
}
