/*
 * Builds its own Retrofit client on the cloud's base url, with Gson bodies and calls run on the io
 * scheduler, and exposes a single POST to media/presigned. Each request takes the first token the
 * TokenProvider emits, sends it as a bearer Authorization header along with the file ids, the
 * source types and the shareable id, and returns the urls as a Maybe.
 */
package com.elmevel.sony360ramobile.shared.providers

import android.content.Context
import com.elmevel.sony360ramobile.shared.MultiSourceType
import com.elmevel.sony360ramobile.shared.cloud.CloudConfig
import com.elmevel.sony360ramobile.shared.cloud.auth.TokenProvider
import com.elmevel.sony360ramobile.shared.extensions.deviceSupports360Audio
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Asks the cloud for short-lived urls of media files. A multi-source file gets the url of its first
 * source in the order of sourceTypes; by default MPEG-H (SONY_360) comes first only on a device that
 * decodes it.
 */
class PreSignedDataProvider(context: Context, cloudConfig: CloudConfig, private val tokenProvider: TokenProvider) {

    /**
     * Decided once, at construction, from the decoders the device has.
     */
    private val deviceSourceTypes =
        if (context.deviceSupports360Audio()) listOf(MultiSourceType.SONY_360, MultiSourceType.HI_RES, MultiSourceType.DEFAULT)
        else listOf(MultiSourceType.HI_RES, MultiSourceType.DEFAULT)

    /**
     * The call adapter subscribes each call on Schedulers.io, so callers need no subscribeOn.
     */
    private val service = Retrofit.Builder()
        .baseUrl(cloudConfig.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(PreSignedService::class.java)

    fun loadPreSignedUrls(
        fileIds: List<String>,
        sourceTypes: List<MultiSourceType> = deviceSourceTypes,
        shareableId: String
    ): Maybe<List<PreSignedFileResponse>> =
        tokenProvider.async.firstElement().flatMap { token ->
            service.preSignedUrls(token.element?.accessToken?.let { "bearer $it" }, PreSignedRequest(fileIds, sourceTypes, shareableId))
                .toMaybe()
        }

    private class PreSignedRequest(val fileIds: List<String>, val sourceTypes: List<MultiSourceType>, val shareableId: String)

    private interface PreSignedService {
        @POST("media/presigned")
        fun preSignedUrls(@Header("Authorization") authorization: String?, @Body request: PreSignedRequest): Single<List<PreSignedFileResponse>>
    }
}
