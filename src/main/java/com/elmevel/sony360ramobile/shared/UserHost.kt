/*
 * Holds a device host record with creation and update timestamps and makes it Parcelable.
 * writeToParcel emits five strings and then two longs, and CREATOR must read them back in that
 * exact order.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable

data class UserHost(
    val hostId: String,
    val uuid: String,
    val model: String,
    val platform: String,
    val osVersion: String,
    val createdAt: Long,
    val updatedAt: Long
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hostId)
        dest.writeString(uuid)
        dest.writeString(model)
        dest.writeString(platform)
        dest.writeString(osVersion)
        dest.writeLong(createdAt)
        dest.writeLong(updatedAt)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserHost> {
            // Each string is asserted non-null with !!, so reading a parcel that has a null where
            // a string is expected throws NullPointerException.
            override fun createFromParcel(source: Parcel): UserHost =
                UserHost(
                    hostId = source.readString()!!,
                    uuid = source.readString()!!,
                    model = source.readString()!!,
                    platform = source.readString()!!,
                    osVersion = source.readString()!!,
                    createdAt = source.readLong(),
                    updatedAt = source.readLong(),
                )

            override fun newArray(size: Int): Array<UserHost?> = arrayOfNulls(size)
        }
    }
}
