/*
 * Keeps the user's credentials and access token as one JSON string in private preferences, and
 * mirrors them in a BehaviorSubject so a subscriber gets the current value and then every change.
 * addAsync posts the username and password to the token endpoint and stores the credentials with
 * the returned token; deleteToken and updatePassword also go through store. Nothing is written
 * until the returned Completable is subscribed.
 */
package com.elmevel.sony360ramobile.shared.cloud.auth

import android.content.Context
import com.elmevel.sony360ramobile.shared.cloud.Optional
import com.elmevel.sony360ramobile.shared.cloud.httpClient.HTTP
import com.elmevel.sony360ramobile.shared.cloud.httpClient.acceptTypeJSON
import com.elmevel.sony360ramobile.shared.cloud.httpClient.contentTypeJSON
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/** Keeps the credentials in the app's preferences; the token comes from the cloud's "auth/token". */
class TokenProviderImpl(context: Context, private val http: HTTP, private val baseUrl: String, private val gson: Gson) : TokenProvider {

    private val preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    /**
     * Read once at construction; an empty Optional when nothing is saved.
     */
    private val credentials = BehaviorSubject.createDefault(
        Optional(preferences.getString(KEY, null)?.let { gson.fromJson(it, PasswordCredentials::class.java) }))

    override fun getAsync(): Observable<Optional<PasswordCredentials>> = credentials

    /**
     * Fails with the HTTP error if the cloud refuses the credentials, and also when the answer has
     * no accessToken string.
     */
    override fun addAsync(credentials: PasswordCredentials): Completable =
        http.postSingle(baseUrl + "auth/token", mapOf(contentTypeJSON, acceptTypeJSON), emptyMap(),
            gson.toJson(mapOf("username" to credentials.username, "password" to credentials.password)))
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { response ->
                store(credentials.copy(accessToken = gson.fromJson(response, JsonObject::class.java)["accessToken"].asString))
            }

    override fun deleteToken(): Completable = store(null)

    override fun updatePassword(newPassword: String): Completable = Completable.defer {
        // When logged out there is nothing to change, so it completes without writing.
        credentials.value?.element?.let { store(it.copy(password = newPassword)) } ?: Completable.complete()
    }

    private fun store(value: PasswordCredentials?) = Completable.fromAction {
        // commit writes synchronously, before subscribers are told; a null value removes the key.
        preferences.edit().putString(KEY, value?.let { gson.toJson(it) }).commit()
        credentials.onNext(Optional(value))
    }

    private companion object {
        const val KEY = "credentials"
    }
}
