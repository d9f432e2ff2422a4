/*
 * Holds a user's notification switches with language and timezone, and flattens them into an
 * Android Parcel and back so they can pass between components.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import java.util.TimeZone

data class AccountSettings(
        val pushNotificationsEnabled: Boolean,
        val emailNotificationsEnabled: Boolean,
        val language: String? = Locale.getDefault().language,
        val timezone: String? = TimeZone.getDefault().id) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // Booleans are written as 1 or 0, and createFromParcel reads any nonzero int back as true,
        // in this same field order.
        writeInt(if (pushNotificationsEnabled) 1 else 0)
        writeInt(if (emailNotificationsEnabled) 1 else 0)
        writeString(language)
        writeString(timezone)
    }

    companion object CREATOR : Parcelable.Creator<AccountSettings> {
        override fun createFromParcel(parcel: Parcel): AccountSettings {
            parcel.run {
                return AccountSettings(
                        readInt() != 0,
                        readInt() != 0,
                        readString(),
                        readString())
            }
        }

        override fun newArray(size: Int): Array<AccountSettings?> = arrayOfNulls(size)
    }
}
