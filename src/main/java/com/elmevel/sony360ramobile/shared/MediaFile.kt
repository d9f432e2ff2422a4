package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A media file as the cloud sends it: where it is stored (sourceType, trackKey), its kind (fileType;
 * a multi-source file holds its sources in fileElements) and its track metadata. Parcelled inline as
 * its JSON form.
 */
data class MediaFile(
    val id: String = "",
    val name: String = "",
    val trackKey: String = "",
    val sourceType: String? = null,
    val fileType: String? = null,
    val fileElements: List<MediaFile>? = null,
    val trackMetadata: TrackMetadata = TrackMetadata(0.0, "", null),
    val fileUrl: String? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * fileElements and trackMetadata are nested in the JSON, so a multi-source file parcels as one
     * string with all its sources.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaFile> {
            override fun createFromParcel(source: Parcel): MediaFile = Gson().fromJson(source.readString(), MediaFile::class.java)
            override fun newArray(size: Int): Array<MediaFile?> = arrayOfNulls(size)
        }
    }
}
