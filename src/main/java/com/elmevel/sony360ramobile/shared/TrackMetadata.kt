/*
 * Holds per-track media details whose JSON keys are mapped by Gson annotations, and flattens them
 * into an Android Parcel. writeToParcel and CREATOR must handle the fields in the same order, or
 * reads shift onto the wrong fields.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TrackMetadata(
    @SerializedName("DURATION") val duration: Double,
    @SerializedName("MEDIATYPE") val mediaType: String,
    @SerializedName("TYPE") val type: String?,
    @SerializedName("CODEC") val codec: String? = null,
    @SerializedName("AUDIO_CODEC") val audioCodec: String? = null,
    @SerializedName("SONY") val sonyEnabled: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(duration)
        dest.writeString(mediaType)
        dest.writeString(type)
        dest.writeString(codec)
        dest.writeString(audioCodec)
        // Presence flag first, then the value itself
        if (sonyEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (sonyEnabled) 1 else 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackMetadata> {
            // Reads the fields back in write order and asserts mediaType non-null. The sony flag
            // is rebuilt from its presence int: 0 gives null, otherwise the next int decides, so a
            // 1 followed by a 0 yields false.
            override fun createFromParcel(source: Parcel): TrackMetadata =
                TrackMetadata(
                    duration = source.readDouble(),
                    mediaType = source.readString()!!,
                    type = source.readString(),
                    codec = source.readString(),
                    audioCodec = source.readString(),
                    sonyEnabled = if (source.readInt() == 0) null else source.readInt() != 0
                )

            override fun newArray(size: Int): Array<TrackMetadata?> = arrayOfNulls(size)
        }
    }
}
