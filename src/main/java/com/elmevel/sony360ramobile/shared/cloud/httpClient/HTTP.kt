/*
 * Retrofit interface for raw cloud calls. Each method takes its URL through @Url, so it can be
 * relative to Retrofit's base URL or absolute, plus header and query maps. Bodies and results are
 * plain strings, so callers such as TokenProviderImpl encode and decode the JSON themselves.
 */
package com.elmevel.sony360ramobile.shared.cloud.httpClient

import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/** Retrofit's view of the cloud: bodies go out and come back as JSON text. */
interface HTTP {

    /**
     * Streaming leaves the body unbuffered; the caller must read and close it.
     */
    @Streaming
    @GET
    fun downloadFile(@Url endpoint: String): Single<ResponseBody>

    @POST
    fun postSingle(@Url endpoint: String, @HeaderMap headers: Map<String, String>, @QueryMap queries: Map<String, String>, @Body body: String): Single<String>

    @GET
    fun get(@Url endpoint: String, @HeaderMap headers: Map<String, String>, @QueryMap queries: Map<String, String>): Single<String>

    @POST
    fun postCompletable(@Url endpoint: String, @HeaderMap headers: Map<String, String>, @QueryMap queries: Map<String, String>, @Body body: String): Completable

    @GET
    fun getCompletable(@Url endpoint: String, @HeaderMap headers: Map<String, String>, @QueryMap queries: Map<String, String>): Completable

    /**
     * Sends one multipart part built by the caller.
     */
    @Multipart
    @POST
    fun uploadFile(@Url endpoint: String, @HeaderMap headers: Map<String, String>, @QueryMap queries: Map<String, String>, @Part file: MultipartBody.Part): Completable
}
