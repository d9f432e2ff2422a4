/*
 * Defines the project record that is parsed from JSON through Gson's SerializedName keys and
 * passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and CREATOR reads them back in that same order. The albums list is written as a count
 * followed by each album. Each nullable Boolean or nested object is written as an int presence
 * flag followed by its value. Strings need no flag, because writeString and readString carry null
 * themselves.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.collections.emptyList

/**
 * The defaults let a Project be built with no arguments at all, giving an id of -1 and an empty
 * name and albums list.
 */
data class Project(
    val id: Long = -1,
    val name: String = "",
    val description: String? = "",
    @SerializedName("imageUrl") val imageURL: String = "",
    val albums: List<Album> = emptyList(),
    @SerializedName("referenced") val referenced: Boolean? = null,
    @SerializedName("redirectionUrl") val redirectionUrl: String? = null,
    @SerializedName("studio") val referencedStudio: ReferencedStudio? = null,
    @SerializedName("shareableId") val shareableId: String? = null,
    @SerializedName("shareableChannelId") val shareableChannelId: String? = null,
    @SerializedName("projectLayoutConfig") val projectLayoutConfig: ProjectLayoutConfig? = null
) : Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Project> = object : Parcelable.Creator<Project> {
            override fun createFromParcel(source: Parcel): Project = source.run {
                // Each read here must match a write in writeToParcel at the same position. Adding,
                // removing or reordering a field on only one side shifts every later read. Name
                // and imageURL use !! because they are non-null properties, so they are never
                // written as null.
                Project(
                        readLong(),
                        readString()!!,
                        readString(),
                        readString()!!,
                        ArrayList<Album>().apply { repeat(readInt()) { add(Album.CREATOR.createFromParcel(source)) } },
                        if (readInt() == 0) null else readInt() != 0,
                        readString(),
                        if (readInt() == 0) null else ReferencedStudio.CREATOR.createFromParcel(source),
                        readString(),
                        readString(),
                        if (readInt() != 0) ProjectLayoutConfig.CREATOR.createFromParcel(source) else null
                )
            }

            override fun newArray(size: Int): Array<Project?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(description)
        writeString(imageURL)
        // The count comes first so that the reader knows how many albums to rebuild. An empty list
        // writes only 0.
        writeInt(albums.size)
        albums.forEach { it.writeToParcel(dest, flags) }
        // The nullable Boolean takes three states: null writes 0, while false writes 1 then 0, and
        // true writes 1 then 1.
        if (referenced == null) writeInt(0) else {
            writeInt(1)
            writeInt(if (referenced) 1 else 0)
        }
        writeString(redirectionUrl)
        // The presence flag comes before the studio's own fields. The reader checks for 0 to
        // return null instead of parsing a studio.
        if (referencedStudio == null) writeInt(0) else {
            writeInt(1)
            referencedStudio.writeToParcel(dest, flags)
        }

        writeString(shareableId)
        writeString(shareableChannelId)

        // The reader tests this flag with != 0, so any nonzero value means a config follows.
        if (projectLayoutConfig == null) writeInt(0) else {
            writeInt(1)
            projectLayoutConfig.writeToParcel(dest, flags)
        }
        // Returning Unit gives the with block the Unit type that the writeToParcel override
        // expects.
        Unit
    }

}
