/*
 * Holds one live show ready for display, built from a LiveShow by the secondary constructor.
 * remainingTime, showType, archiveDataList, chatEnabled and messageResponse are vars, so they can
 * change after construction.
 */
package com.elmevel.sony360ramobile.adapters

import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse
import com.elmevel.sony360ramobile.shared.ArchiveData
import com.elmevel.sony360ramobile.shared.Artist
import com.elmevel.sony360ramobile.shared.LiveShow
import com.elmevel.sony360ramobile.shared.LiveShowState

data class UILiveShow(
        val id: String,
        val streamId: String,
        val title: String,
        val description: String,
        val startDate: Long,
        val endDate: Long,
        var remainingTime: Long,
        val coverImage: String,
        val hideDates: Boolean,
        val artist: Artist?,
        var showType: LiveShowState?,
        var archiveDataList: List<ArchiveData> = listOf(),
        var chatEnabled: Boolean? = false,
        var messageResponse: ReadMessageResponse? = null
) {
    /**
     * remainingTime is worked out once, as startDate minus the current clock: a start 60,000 ms
     * ahead gives 60000, and a start already past gives a negative value. A null hideDates becomes
     * false, and messageResponse starts as null.
     */
    constructor(liveShow: LiveShow) : this(
            liveShow.id,
            liveShow.streamId(),
            liveShow.fetchTitle(),
            liveShow.fetchDescription(),
            liveShow.startDate,
            liveShow.endDate,
            liveShow.startDate - System.currentTimeMillis(),
            liveShow.coverImageUrl,
            liveShow.hideDates ?: false,
            liveShow.artist,
            LiveShowState.getState(liveShow.liveShowState),
            liveShow.archiveData,
            liveShow.chatEnabled,
            null
    )
}
