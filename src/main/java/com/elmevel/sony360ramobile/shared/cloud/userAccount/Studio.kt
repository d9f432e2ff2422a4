/*
 * Describes a studio by id, uuid, name and configuration, and passes it between Android components
 * as a Parcel, with the configuration's own parcel data nested inline.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import android.os.Parcel
import android.os.Parcelable

data class Studio (val id: Long,
                   val uuid: String,
                   val name: String,
                   val studioConfiguration: StudioConfiguration): Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
                with(out) {
                        writeLong(id)
                        writeString(uuid)
                        writeString(name)
                        // The configuration's data follows name in the same parcel, so it must be
                        // written last to line up with the read order below.
                        studioConfiguration.writeToParcel(out, flags)
                }
        }

        companion object CREATOR : Parcelable.Creator<Studio> {
                override fun createFromParcel(parcel: Parcel): Studio {
                        parcel.run {
                                return Studio(readLong(),
                                        readString(),
                                        readString(),
                                        StudioConfiguration.CREATOR.createFromParcel(parcel))
                        }
                }
                override fun newArray(size: Int): Array<Studio?> = arrayOfNulls(size)
        }
}
