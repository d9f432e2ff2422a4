package com.elmevel.sony360ramobile.shared.cloud.crudServices

import com.elmevel.sony360ramobile.shared.ShareableContent
import com.elmevel.sony360ramobile.shared.cloud.httpClient.HttpClient
import io.reactivex.Single

/** The content that a share link names (the analytics area holds the fuller form). */
class SharedContentService(private val httpClient: HttpClient) {

    /**
     * No headers are given, so the provider's headers go with the request.
     */
    fun getSharedContent(shareToken: String): Single<ShareableContent> =
        httpClient.get("shared-content/$shareToken", type = ShareableContent::class.java)
}
