/*
 * Models a live show from the cloud with its artist, stream and archived recordings, and parcels
 * the whole tree as one Gson string. The fetch helpers and streamId turn absent values into empty
 * strings.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A live show as the cloud sends it; parcelled as its JSON form. */
data class LiveShow(
    val id: String = "",
    val title: String? = null,
    val description: String? = null,
    val startDate: Long = 0,
    val endDate: Long = 0,
    val coverImageUrl: String = "",
    val hideDates: Boolean? = null,
    val artist: Artist? = null,
    var liveShowState: String? = null,
    val archiveData: List<ArchiveData> = emptyList(),
    var chatEnabled: Boolean? = null,
    val liveStream: LiveStream? = null,
    val shareableId: String? = null,
    val donateLink: String? = null,
    val isLiveFromMedia: Boolean? = null
) : Parcelable {

    fun fetchTitle() = title ?: ""

    fun fetchDescription() = description ?: ""

    /**
     * Empty both when there is no liveStream and when its id is empty.
     */
    fun streamId() = liveStream?.id ?: ""

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveShow> {
            // Nested LiveStream, MediaFile and ArchiveData objects come back from the same JSON
            // string.
            override fun createFromParcel(source: Parcel): LiveShow = Gson().fromJson(source.readString(), LiveShow::class.java)
            override fun newArray(size: Int): Array<LiveShow?> = arrayOfNulls(size)
        }
    }
}

data class LiveStream(
    val id: String = "",
    val liveStreamType: LiveStreamType? = null,
    val streamingFile: MediaFile? = null,
    val outputDestinationUrl: String? = null
)

/**
 * Wraps one archivedMediaFile of the show.
 */
data class ArchiveData(val archivedMediaFile: MediaFile)
