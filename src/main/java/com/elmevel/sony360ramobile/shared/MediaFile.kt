package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A media file of a track (the player's area holds the fuller form); parcelled as its JSON form. */
data class MediaFile(
    val id: Long = -1,
    val name: String = "",
    val trackKey: String? = null,
    val trackMetadata: TrackMetadata? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaFile> {
            override fun createFromParcel(source: Parcel): MediaFile = Gson().fromJson(source.readString(), MediaFile::class.java)
            override fun newArray(size: Int): Array<MediaFile?> = arrayOfNulls(size)
        }
    }
}
