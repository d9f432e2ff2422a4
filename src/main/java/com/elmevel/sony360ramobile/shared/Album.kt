/*
 * Holds an album's catalogue data, its tracks and its sharing ids, and passes it between
 * components by writing the whole object with Gson into one parcel string.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** An album of a project; parcelled as its JSON form. */
data class Album(
    val id: Long = -1,
    val name: String = "",
    val description: String? = null,
    @SerializedName("imageUrl") val imageURL: String = "",
    val artist: Artist? = null,
    val order: Int = 0,
    val redirectionUrl: String? = null,
    val tracks: List<MediaFileInfo> = emptyList(),
    val projectID: Long = -1,
    val shareableChannelId: String? = null,
    val shareableId: String = "",
    val studioID: Int? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The JSON key for imageURL is imageUrl, because of SerializedName.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Album> {
            // Reads that one string back; since every parameter has a default, keys absent from
            // the JSON keep their defaults.
            override fun createFromParcel(source: Parcel): Album = Gson().fromJson(source.readString(), Album::class.java)
            override fun newArray(size: Int): Array<Album?> = arrayOfNulls(size)
        }
    }
}
