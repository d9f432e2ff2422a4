/*
 * Holds the cover-image switch and an optional project id and order, packed into a Parcel as ints.
 * The Boolean becomes 1 or 0. Each nullable Int is written as a flag followed by its value, so a
 * null takes one int slot and a set value takes two.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable

data class ProjectLayoutConfig(
    var showCoverImage: Boolean,
    val projectId: Int? = null,
    val order: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProjectLayoutConfig> = object : Parcelable.Creator<ProjectLayoutConfig> {
            // The reads follow the write order: the cover flag, then each optional int as its flag
            // and value.
            override fun createFromParcel(source: Parcel): ProjectLayoutConfig = source.run {
                ProjectLayoutConfig(
                    readInt() != 0,
                    if (readInt() != 0) readInt() else null,
                    if (readInt() != 0) readInt() else null
                )
            }

            override fun newArray(size: Int): Array<ProjectLayoutConfig?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(if (showCoverImage) 1 else 0)
        // For example, projectId 5 writes 1 then 5, while a null projectId writes only 0.
        if (projectId == null) writeInt(0) else {
            writeInt(1)
            writeInt(projectId)
        }
        if (order == null) writeInt(0) else {
            writeInt(1)
            writeInt(order)
        }
        // This makes the with block evaluate to Unit for the override.
        Unit
    }
}
