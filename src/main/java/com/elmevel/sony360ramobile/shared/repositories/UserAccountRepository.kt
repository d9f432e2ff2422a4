/*
 * Declares the account contract only. Plain calls return at once without Rx, while cloud work
 * returns Rx types: Completable where only success matters, and Single or Observable where a user
 * or tokens come back.
 */
package com.elmevel.sony360ramobile.shared.repositories

import com.elmevel.sony360ramobile.shared.cloud.userAccount.AccountSettings
import com.elmevel.sony360ramobile.shared.cloud.userAccount.SignUpUser
import com.elmevel.sony360ramobile.shared.cloud.userAccount.Studio
import com.elmevel.sony360ramobile.shared.cloud.userAccount.TokenAuthentication
import com.elmevel.sony360ramobile.shared.cloud.userAccount.User
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/** The logged-in user's account: the cached user and the cloud's account calls. */
interface UserAccountRepository {

    fun hasUser(): Boolean

    fun user(): User?

    fun getAccessData(): Single<TokenAuthentication>

    fun hasActiveStudio(): Boolean

    fun getActiveStudio(): Studio?

    fun setActiveStudio(studio: Studio, headers: Map<String, String>? = null): Completable

    fun save(signUpUser: SignUpUser): Completable

    fun update(item: User): Completable

    /**
     * Overloads save by argument type; only this User form takes toCacheOnly, which defaults to
     * false.
     */
    fun save(item: User, toCacheOnly: Boolean = false): Completable

    fun updateAccountSettings(accountSettings: AccountSettings): Completable

    fun registerUser(user: User): Single<User>

    fun registerViaToken(token: String): Single<User>

    fun unsubscribeUser(): Completable

    fun reactivateStudio(headers: Map<String, String>? = null): Completable

    fun delete(item: User): Completable

    /**
     * Both flags default, so load() and getFirst() with no arguments use the same defaults;
     * getFirst gives one user as a Single, where load gives an Observable.
     */
    fun load(fromCache: Boolean = true, forceCache: Boolean = false): Observable<User>

    fun getFirst(fromCache: Boolean = true, forceCache: Boolean = false): Single<User>

    fun resendEmail(email: String): Completable

    fun forgotPassword(email: String): Completable

    fun resetPassword(token: String, newPassword: String): Completable

    fun changePassword(oldPassword: String, newPassword: String): Completable

    fun verifyEmail(token: String): Completable
}
