/*
 * Carries an optional studio logo through an Android Parcel. writeToParcel writes an int flag of 0
 * for no logo, or 1 followed by the logo's own parcel data. CREATOR reads that flag first and
 * calls Logo.CREATOR only when the flag is set, so both sides must keep the same order.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import android.os.Parcel
import android.os.Parcelable

data class StudioConfiguration(
    val logo: Logo?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (logo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            logo.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudioConfiguration> {
            override fun createFromParcel(parcel: Parcel): StudioConfiguration {
                return StudioConfiguration(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Logo.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<StudioConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
