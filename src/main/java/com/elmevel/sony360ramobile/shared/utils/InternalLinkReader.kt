package com.elmevel.sony360ramobile.shared.utils

import android.content.Context
import android.net.Uri
import com.elmevel.sony360ramobile.shared.ShareableType
import com.elmevel.sony360ramobile.shared.cloud.crudServices.SharedContentService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * Reads a link to content shared in this app (a share link, carrying its token in the shareToken parameter, as
 * the share deep links do) and looks the shared content up in the cloud.
 */
class InternalLinkReader(private val sharedContentService: SharedContentService) {

    /**
     * Reports on [callBack], on the main thread: Start, then Success (with the live show's id when the share is a
     * live show), or Error: NETWORK when the cloud can't be reached, INVALID_QR_CODE for anything that isn't a
     * share of this app.
     */
    fun readLink(context: Context, filter: String, callBack: (RegisterStatus) -> Unit) {
        // Start, and an early INVALID_QR_CODE, are reported at once on the caller's thread. Only
        // the cloud's answer is moved to the main thread.
        callBack(RegisterStatus.Start)
        // An opaque URI, such as mailto:, throws on getQueryParameter. It is therefore treated as
        // having no token.
        val token = Uri.parse(filter).takeIf { it.isHierarchical }?.getQueryParameter("shareToken")
        if (token.isNullOrEmpty()) {
            callBack(RegisterStatus.Error(RegisterStatus.ErrorType.INVALID_QR_CODE))
            return
        }
        sharedContentService.getSharedContent(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ content ->
                val liveShowId = content.liveShow?.id?.takeIf { content.shareableType == ShareableType.LIVE_SHOW.type }
                // A live show share without an id is reported as isLiveShow = false.
                callBack(RegisterStatus.Success(isLiveShow = liveShowId != null, liveShowId = liveShowId))
            }, { e ->
                callBack(RegisterStatus.Error(
                    if (e is IOException) RegisterStatus.ErrorType.NETWORK else RegisterStatus.ErrorType.INVALID_QR_CODE))
            })
    }
}
