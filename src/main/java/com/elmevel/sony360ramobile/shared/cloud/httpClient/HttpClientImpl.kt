/*
 * Wraps an HTTP transport in RxJava calls that attach headers, prefix a base URL, convert bodies
 * to and from JSON with Gson, and pass failures through an optional error handler. Most request
 * methods first resolve headers through requestToken, then call the transport on the io scheduler,
 * then handle errors, and finally parse the response text into the requested type. The error
 * handler, header provider and token request are mutable fields filled by the setters. Any request
 * made with null headers needs setHeadersProvider to have been called first.
 */
package com.elmevel.sony360ramobile.shared.cloud.httpClient

import com.google.gson.Gson
import com.elmevel.sony360ramobile.shared.cloud.CloudErrorHandler
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

/**
 * The http transport performs every call; baseURL is put in front of relative endpoints, and gson
 * serializes request bodies and parses responses.
 */
class HttpClientImpl(val http: HTTP, private val baseURL: String, private val gson: Gson) : HttpClient {

    /**
     * When null, errors reach the caller unchanged.
     */
    private var errorHandler: CloudErrorHandler? = null

    /**
     * Each request with null headers uses only the first emission of this stream.
     */
    private var headerProvider: Observable<Map<String, String>>? = null

    /**
     * Runs once for every request made with null headers; its result is ignored.
     */
    private var tokenRequest: (() -> Unit)? = null


    override fun setErrorHandler(apiErrorHandler: CloudErrorHandler?) {
        this.errorHandler = apiErrorHandler
    }


    /**
     * The endpoint is passed through unchanged: no base URL, no headers and no error handler.
     */
    override fun download(endpoint: String): Single<ResponseBody> {
        return http.downloadFile(endpoint)
            .subscribeOn(Schedulers.io())
    }


    override fun setHeadersProvider(headerProvider: Observable<Map<String, String>>, tokenRequest: () -> Unit) {
        this.headerProvider = headerProvider
        this.tokenRequest = tokenRequest
    }


    /**
     * The body is serialized with gson.toJson(body) and no type, so its runtime class decides the
     * JSON shape. The JSON header entries are added after the resolved headers, so they replace
     * any entry with the same key.
     */
    override fun <REQUEST_BODY, RESPONSE_BODY> postSingle(endpoint: String, headers: Map<String, String>?, body: REQUEST_BODY, queries: Map<String, String>, type: Type): Single<RESPONSE_BODY> {
        return requestToken(headers).flatMap { it: Map<String, String> ->
            http.postSingle(
                endpoint = appendBaseUrl(endpoint),
                headers = (it + mapOf(contentTypeJSON, acceptTypeJSON)),
                queries = queries,
                body = gson.toJson(body)
            ).subscribeOn(Schedulers.io())
        }
            .onErrorResumeNext {
                // The handler's Completable runs first and the original error follows it. If the
                // handler fails, its own error is emitted instead.
                errorHandler?.handleApiError(it)?.andThen(Single.error(it)) ?: Single.error(it)
            }
            .map { gson.fromJson<RESPONSE_BODY>(it, type) }
    }


    /**
     * The map comes after onErrorResumeNext, so a parse failure in gson.fromJson skips the error
     * handler and reaches the caller directly.
     */
    override fun <RESPONSE_BODY> get(endpoint: String, headers: Map<String, String>?, queries: Map<String, String>, type: Type): Single<RESPONSE_BODY> {
        return requestToken(headers).flatMap { it: Map<String, String> ->
            http.get(
                endpoint = appendBaseUrl(endpoint),
                headers = (it + mapOf(contentTypeJSON, acceptTypeJSON)),
                queries = queries
            ).subscribeOn(Schedulers.io())
        }
            .onErrorResumeNext {
                errorHandler?.handleApiError(it)?.andThen(Single.error(it)) ?: Single.error(it)
            }
            .map { gson.fromJson<RESPONSE_BODY>(it, type) }
            .doOnError {
            }
    }


    /**
     * Same pipeline as get, but the raw response text is returned without parsing.
     */
    override fun getSimple(endpoint: String, headers: Map<String, String>?, queries: Map<String, String>): Single<String> {
        return requestToken(headers).flatMap { it: Map<String, String> ->
            http.get(
                endpoint = appendBaseUrl(endpoint),
                headers = (it + mapOf(contentTypeJSON, acceptTypeJSON)),
                queries = queries
            ).subscribeOn(Schedulers.io())
        }
            .onErrorResumeNext {
                errorHandler?.handleApiError(it)?.andThen(Single.error(it)) ?: Single.error(it)
            }
            .doOnError {
            }
    }


    /**
     * The body may be null and is serialized with the explicit requestType. The Single is
     * converted with toMaybe at the end, so the result is either a value or an error.
     */
    override fun <REQUEST_BODY, RESPONSE_BODY> postMaybe(endpoint: String, headers: Map<String, String>?, queries: Map<String, String>, body: REQUEST_BODY?, requestType: Type, responseType: Type): Maybe<RESPONSE_BODY> {
        return requestToken(headers).flatMap {
            http.postSingle(
                endpoint = appendBaseUrl(endpoint),
                headers = (it + mapOf(contentTypeJSON, acceptTypeJSON)),
                queries = queries,
                body = gson.toJson(body, requestType),
            ).subscribeOn(Schedulers.io())
        }
            .onErrorResumeNext {
                errorHandler?.handleApiError(it)?.andThen(Single.error(it)) ?: Single.error(it)
            }
            .map { gson.fromJson<RESPONSE_BODY>(it, responseType) }
            .doOnError {
            }
            .toMaybe()
    }


    /**
     * The body is already a string and is sent unchanged instead of being run through Gson.
     */
    override fun postSimpleCompletable(endpoint: String, headers: Map<String, String>?, body: String, queries: Map<String, String>): Completable {
        return requestToken(headers)
            .flatMapCompletable {
                http.postCompletable(
                    endpoint = appendBaseUrl(endpoint),
                    headers = (it + mapOf(contentTypeJSON, acceptTypeJSON)),
                    queries = queries,
                    body = body
                ).subscribeOn(Schedulers.io())
            }
            .onErrorResumeNext {
                // Unlike the Single-based methods, the handler's Completable is returned directly.
                // If the handler completes, the original failure is swallowed and the caller sees
                // completion.
                errorHandler?.handleApiError(it) ?: Completable.error(it)
            }
    }


    override fun <REQUEST_BODY> postCompletable(endpoint: String, headers: Map<String, String>?, useAuthorization: Boolean, body: REQUEST_BODY, queries: Map<String, String>): Completable {
        // The flag is read when the Completable is subscribed, which picks one of the two request
        // branches.
        return Single.defer { Single.just(useAuthorization) }
            .flatMapCompletable {
                val requestObs = if (it) {
                    requestToken(headers).flatMapCompletable {
                        http.postCompletable(
                            endpoint = appendBaseUrl(endpoint),
                            headers = (it + mapOf(contentTypeJSON, acceptTypeJSON)),
                            queries = queries,
                            body = gson.toJson(body)
                        ).subscribeOn(Schedulers.io())
                    }
                } else {
                    // This branch skips the token request and the header provider and sends only
                    // the JSON headers. It also has no subscribeOn(io), unlike the authorized
                    // branch.
                    http.postCompletable(
                        endpoint = appendBaseUrl(endpoint),
                        headers = mapOf(contentTypeJSON, acceptTypeJSON),
                        body = gson.toJson(body),
                        queries = queries
                    )
                }
                // Error handling wraps whichever branch was chosen.
                requestObs.onErrorResumeNext { error -> errorHandler?.handleApiError(error) ?: Completable.error(error) }
            }
    }


    override fun getCompletable(endpoint: String, headers: Map<String, String>?, queries: Map<String, String>): Completable {
        return requestToken(headers).flatMapCompletable {
            http.getCompletable(
                endpoint = appendBaseUrl(endpoint),
                headers = (it + mapOf(contentTypeJSON, acceptTypeJSON)),
                queries = queries
            ).subscribeOn(Schedulers.io())
        }
            .onErrorResumeNext {
                errorHandler?.handleApiError(it) ?: Completable.error(it)
            }
    }


    override fun uploadFile(endpoint: String, headers: Map<String, String>?, file: File, fileName: String, queries: Map<String, String>): Completable {
        val requestBody: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The file is sent as a form part named "file", under the given fileName.
        val part = MultipartBody.Part.createFormData("file", fileName, requestBody)

        return requestToken(headers).flatMapCompletable {
            http.uploadFile(
                endpoint = appendBaseUrl(endpoint),
                headers = (it + Pair("mimeType", "application/octet-stream")),
                queries = queries,
                file = part
            ).subscribeOn(Schedulers.io())
        }
            .onErrorResumeNext {
                errorHandler?.handleApiError(it) ?: Completable.error(it)
            }
    }


    // Uses the given headers when present; otherwise runs the token request and takes the next headers from the provider.
    private fun requestToken(headers: Map<String, String>?) =
        Single.defer {
            val request = Single.create<Unit> {
                // Runs synchronously while the zipped Single is being subscribed. If no token
                // request was set, nothing runs and success is still emitted.
                this.tokenRequest?.invoke()
                it.onSuccess(Unit)
            }

            if (headers != null) {
                Single.just(headers)
            } else {
                // The header provider is subscribed before the token request runs, so headers
                // emitted in response to that request are caught; the value of the token request
                // itself is discarded. Throws when no headers provider was set, at subscription
                // because of the defer.
                Single.zip(headerProvider!!.firstOrError(), request) { providedHeaders, _ -> providedHeaders }
            }

        }


    // Endpoints that already are absolute https URLs are used as they are.
    private fun appendBaseUrl(url: String): String {
        // The check uses contains, so any endpoint with "https" anywhere in its text is left
        // unprefixed. An endpoint starting with plain "http" gets the base URL in front.
        return when (url.contains(other = "https")) {
            true -> url
            else -> baseURL + url
        }
    }


}
