package com.elmevel.sony360ramobile.shared

import android.net.Uri

/** What a share link that opened the app names. */
data class DeepLinkData(val shareToken: String?, val studioID: Long?, val shareableID: String?, val studioUUID: String?)

/** Keeps the share link that opened the app, for the anonymous log-in that follows it. */
class DeepLinkResolver {

    private var current: DeepLinkData? = null

    fun resolve(uri: Uri?) {
        // Opaque URIs have no query parameters, so they clear the link, as null does. A
        // non-numeric studioId becomes null.
        current = uri?.takeIf { it.isHierarchical }?.let {
            DeepLinkData(it.getQueryParameter("shareToken"), it.getQueryParameter("studioId")?.toLongOrNull(),
                it.getQueryParameter("shareableId"), it.getQueryParameter("studioUuid"))
        }
    }

    fun getCurrentDeepLinkData(): DeepLinkData? = current
}
