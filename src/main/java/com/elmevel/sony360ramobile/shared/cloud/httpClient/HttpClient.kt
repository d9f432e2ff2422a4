/*
 * Declares the typed cloud client built over HTTP: request bodies and responses are converted with
 * the reflection Types given per call, and results come back as RxJava Single, Maybe or
 * Completable. setHeadersProvider also takes a tokenRequest callback with no arguments, and
 * setErrorHandler takes a nullable CloudErrorHandler.
 */
package com.elmevel.sony360ramobile.shared.cloud.httpClient

import com.elmevel.sony360ramobile.shared.cloud.CloudErrorHandler
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.lang.reflect.Type
import okhttp3.ResponseBody

/**
 * Header pairs for JSON; TokenProviderImpl sends both with its token request.
 */
val contentTypeJSON = "Content-Type" to "application/json"
val acceptTypeJSON = "Accept" to "application/json"

/**
 * The cloud's REST client. Endpoints are relative to the base URL; null headers mean the
 * provider's (the access token), given headers are sent as they are.
 */
interface HttpClient {

    fun setErrorHandler(apiErrorHandler: CloudErrorHandler?)

    fun download(endpoint: String): Single<ResponseBody>

    fun setHeadersProvider(headerProvider: Observable<Map<String, String>>, tokenRequest: () -> Unit)

    /**
     * type is RESPONSE_BODY's Type; for generic results such as lists it must carry the type
     * arguments, which a plain Class loses by erasure.
     */
    fun <REQUEST_BODY, RESPONSE_BODY> postSingle(endpoint: String, headers: Map<String, String>? = null, body: REQUEST_BODY, queries: Map<String, String> = emptyMap(), type: Type): Single<RESPONSE_BODY>

    fun <RESPONSE_BODY> get(endpoint: String, headers: Map<String, String>? = null, queries: Map<String, String> = emptyMap(), type: Type): Single<RESPONSE_BODY>

    fun getSimple(endpoint: String, headers: Map<String, String>? = null, queries: Map<String, String> = emptyMap()): Single<String>

    /**
     * Unlike postSingle, it takes the request's Type too and allows a null body; a Maybe may
     * complete without a value.
     */
    fun <REQUEST_BODY, RESPONSE_BODY> postMaybe(endpoint: String, headers: Map<String, String>? = null, queries: Map<String, String> = emptyMap(), body: REQUEST_BODY?, requestType: Type, responseType: Type): Maybe<RESPONSE_BODY>

    fun postSimpleCompletable(endpoint: String, headers: Map<String, String>? = null, body: String, queries: Map<String, String> = emptyMap()): Completable

    /**
     * The only method with useAuthorization, which is true by default.
     */
    fun <REQUEST_BODY> postCompletable(endpoint: String, headers: Map<String, String>? = null, useAuthorization: Boolean = true, body: REQUEST_BODY, queries: Map<String, String> = emptyMap()): Completable

    fun getCompletable(endpoint: String, headers: Map<String, String>? = null, queries: Map<String, String> = emptyMap()): Completable

    fun uploadFile(endpoint: String, headers: Map<String, String>? = null, file: File, fileName: String, queries: Map<String, String> = emptyMap()): Completable
}
