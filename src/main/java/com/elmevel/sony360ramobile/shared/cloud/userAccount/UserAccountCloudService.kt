/*
 * Declares the cloud operations on user accounts as RxJava types. Calls that return data give a
 * Single, such as a User, the TokenAuthentication access data, or PasswordCredentials after token
 * login or email verification. The other calls give a Completable, which only signals success or
 * an error.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import com.elmevel.sony360ramobile.shared.cloud.auth.PasswordCredentials
import com.elmevel.sony360ramobile.shared.host.Host

import io.reactivex.Completable
import io.reactivex.Single

interface UserAccountCloudService {

    fun registerUser(registerUserRequest: RegisterUserRequest): Single<User>

    fun verifyUser(verifyUser: VerifyUserData): Completable

    fun updateUser(user: User): Completable

    fun updateAccountSettings(accountSettings: AccountSettings): Completable

    fun getAccessData(): Single<TokenAuthentication>

    fun getUser(): Single<User>

    fun authViaToken(token: String, host: Host): Single<PasswordCredentials>

    fun registerAnonymousUser(email: String, password: String, studioUUID: String? = null): Completable

    fun forgotUserPassword(email: String, userAccountSettings: AccountSettings): Completable

    fun resetUserPassword(token: String, newPassword: String): Completable

    fun activateStudio(studio: Studio, headers: Map<String, String>?): Completable

    /**
     * This overload takes a User and an optional studio UUID, and the next one takes a SignUpUser.
     */
    fun addUser(user: User, studioUUID: String? = null): Completable

    fun addUser(signUpUser: SignUpUser): Completable

    fun addPushNotificationsToken(token: String): Completable

    fun resendVerifyEmail(email: String): Completable

    fun changePassword(oldPassword: String, newPassword: String): Completable

    fun verifyUserEmail(token: String): Single<PasswordCredentials>

    fun unsubscribeUser(): Completable
}
