package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A live show (the main area holds the fuller form); parcelled as its JSON form. */
data class LiveShow(
    val id: String = "",
    val title: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveShow> {
            override fun createFromParcel(source: Parcel): LiveShow = Gson().fromJson(source.readString(), LiveShow::class.java)
            override fun newArray(size: Int): Array<LiveShow?> = arrayOfNulls(size)
        }
    }
}
