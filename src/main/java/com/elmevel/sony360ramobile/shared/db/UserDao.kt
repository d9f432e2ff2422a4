/*
 * Keeps at most one User, as JSON under a single key of a private preferences file. Each write
 * replaces it whole, and each read parses it afresh.
 */
package com.elmevel.sony360ramobile.shared.db

import android.content.Context
import com.elmevel.sony360ramobile.shared.cloud.userAccount.User
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

/** The cached logged-in user: one record, kept as JSON in the app's preferences. */
class UserDao(context: Context, private val gson: Gson) {

    private val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)

    fun user(): User? = preferences.getString(KEY, null)?.let { gson.fromJson(it, User::class.java) }

    /**
     * Completes empty when nothing is stored, because Maybe.fromCallable treats a null result as
     * no value. So observeUser emits at most once.
     */
    fun getUser(): Maybe<User> = Maybe.fromCallable { user() }

    fun observeUser(): Observable<User> = getUser().toObservable()

    fun addUserCompletable(user: User): Completable = Completable.fromAction {
        // commit writes synchronously, so the Completable finishes after the write.
        preferences.edit().putString(KEY, gson.toJson(user)).commit()
    }

    fun delete() {
        preferences.edit().remove(KEY).commit()
    }

    private companion object {
        const val KEY = "user"
    }
}
