/*
 * Carries the details entered to sign up a user, and writes them into an Android Parcel and reads
 * them back. Names default to empty strings and password and phoneId to null, so only email must
 * be given.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import android.os.Parcel
import android.os.Parcelable

data class SignUpUser(val firstName: String = "",
                      val lastName: String = "",
                      val email: String,
                      val password: String? = null,
                      val shouldSync: Boolean = false,
                      val phoneId: String? = null): Parcelable {
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
                with(out) {
                        writeString(firstName)
                        writeString(lastName)
                        writeString(email)
                        writeString(password)
                        // shouldSync is stored as 1 or 0 and read back as true for any nonzero
                        // value.
                        writeInt(if (shouldSync) 1 else 0)
                        writeString(phoneId)
                }
        }

        companion object CREATOR : Parcelable.Creator<SignUpUser> {
                override fun createFromParcel(parcel: Parcel): SignUpUser {
                        // Arguments are read by position in exactly the order writeToParcel wrote
                        // them, so adding or reordering a field on only one side shifts every
                        // later value.
                        return SignUpUser(parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readInt() != 0,
                                parcel.readString()
                        )}

                override fun newArray(size: Int): Array<SignUpUser?> {
                        return arrayOfNulls(size)
                }

        }
}
