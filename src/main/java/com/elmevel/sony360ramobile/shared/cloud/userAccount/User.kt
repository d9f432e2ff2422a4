/*
 * Holds an account's profile, its studios and its settings, and passes them between Android
 * components as a Parcelable. Gson maps the JSON keys id, username and profilePictureUrl onto the
 * renamed fields. writeToParcel and CREATOR must write and read the fields in the same order, and
 * they hand nested Studio and AccountSettings data to those types' own parcel code.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class User(
    val uid: Long = 0L,
    @SerializedName("id") val userId: Int = 0,
    val enabled: Boolean = false,
    val firstName: String = "",
    val lastName: String = "",
    val nickName: String? = "",
    @SerializedName("username") val userName: String? = "",
    val email: String,
    @SerializedName("profilePictureUrl") val profileImageUrl: String? = null,
    val password: String? = null,
    val shouldSync: Boolean = false,
    val studios: List<Studio> = emptyList(),
    var activeStudio: Studio? = null,
    var accountSettings: AccountSettings? = null
) : Parcelable {
    /**
     * The match is case-sensitive and can fall anywhere in the email, so "Anonymous" in upper case
     * does not count.
     */
    val isAnonymous: Boolean
        get() = email.contains("anonymous")

    /**
     * Uses a non-blank nickName first. Otherwise it gives "first last", or lastName alone when
     * firstName is blank, or email when both names are blank. The result is trimmed, so firstName
     * "Ann" with a blank lastName gives "Ann".
     */
    fun chatNick(): String {
        return (nickName?.takeIf { it.isNotBlank() }
            ?: if (firstName.isBlank()) {
                if (lastName.isBlank()) email else lastName
            } else
                "$firstName $lastName").trim()
    }

    /**
     * Returns null for an empty URL as well as a null one, while profilePictureTrimmed only checks
     * for null.
     */
    fun profilePictureUrlFormat(): String? {
        return if (profileImageUrl.isNullOrEmpty()) {
            null
        } else {
            profileImageUrl
        }
    }

    /**
     * Keeps only the final path segment, so a URL ending in /a/pic.png gives pic.png.
     */
    fun profilePictureTrimmed(): String? =
        if (profileImageUrl == null) null else Uri.parse(profileImageUrl).lastPathSegment

    /**
     * Booleans are written as 1 or 0 ints. The studio list goes as a count followed by each
     * studio, and each optional object goes as a 0 or 1 flag ahead of its data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(uid)
        parcel.writeInt(userId)
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(nickName)
        parcel.writeString(userName)
        parcel.writeString(email)
        parcel.writeString(profileImageUrl)
        parcel.writeString(password)
        parcel.writeInt(if (shouldSync) 1 else 0)
        parcel.writeInt(studios.size)
        studios.forEach {
            it.writeToParcel(parcel, flags)
        }
        if (activeStudio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            activeStudio?.writeToParcel(parcel, flags)
        }
        if (accountSettings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            accountSettings?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User {
                return User(
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    ArrayList<Studio>().apply {
                        // A count of zero leaves the list empty.
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(Studio.CREATOR.createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Studio.CREATOR.createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        AccountSettings.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }
}
