/*
 * Supplies the HTTP sources through which the player module's DownloadManager fetches media.
 */
package com.elmevel.sony360ramobile.shared.player

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource

/** Makes the app's retrying HTTP sources (AppDefaultHttpSource) with the given user agent. */
class AppFactoryHttp(private val userAgent: String) : HttpDataSource.BaseFactory() {

    /**
     * Each source gets the library's default connect and read timeouts and this factory's default
     * request properties, which PlayerModule also hands to MediaFileDownloadImpl.
     */
    override fun createDataSourceInternal(defaultRequestProperties: HttpDataSource.RequestProperties): HttpDataSource =
        AppDefaultHttpSource(
            userAgent,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            false,
            defaultRequestProperties
        )
}
