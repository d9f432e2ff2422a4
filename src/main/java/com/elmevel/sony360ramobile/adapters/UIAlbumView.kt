/*
 * Lets the album UI model travel through an Android Parcel, including its nested track list.
 * writeToParcel writes the fields in a fixed order and createFromParcel reads them back in that
 * same order, so any field change must be made in both places.
 */
package com.elmevel.sony360ramobile.adapters

import android.os.Parcel
import android.os.Parcelable
import com.elmevel.sony360ramobile.albumDetails.UITrackView

/**
 * Class for encapsulating the UI model of an Album.
 */
data class UIAlbumView(
        val id: Long,
        val name: String,
        val artistName: String,
        val description: String,
        val imageURL: String,
        val numOfTracks: Int,
        var redirectionUrl: String = "",
        val uiTrackListView: List<UITrackView> = emptyList(),
        var order: Int,
        var playClickVisible: Boolean = false) : Parcelable {

    companion object CREATOR : Parcelable.Creator<UIAlbumView> {
        /**
         * The track list is rebuilt by first reading the count, then decoding that many
         * UITrackView entries from the same parcel.
         */
        override fun createFromParcel(parcel: Parcel) = UIAlbumView(
                id = parcel.readLong(),
                name = parcel.readString(),
                artistName = parcel.readString(),
                description = parcel.readString(),
                imageURL = parcel.readString(),
                numOfTracks = parcel.readInt(),
                redirectionUrl = parcel.readString(),
                uiTrackListView = MutableList(parcel.readInt(),
                        { UITrackView.CREATOR.createFromParcel(parcel) }),
                order = parcel.readInt(),
                playClickVisible = parcel.readInt() != 0)
        override fun newArray(size: Int) = arrayOfNulls<UIAlbumView>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeLong(id)
        writeString(name)
        writeString(artistName)
        writeString(description)
        writeString(imageURL)
        writeInt(numOfTracks)
        writeString(redirectionUrl)
        // The size goes before the tracks so the reader knows how many to decode. For example, two
        // tracks write 2 and then two track records.
        writeInt(uiTrackListView.size)
        uiTrackListView.forEach { it.writeToParcel(this, flags) }
        writeInt(order)
        // The boolean is stored as 1 or 0, and on reading any nonzero value means true.
        writeInt((if (playClickVisible) 1 else 0))
    }
}
