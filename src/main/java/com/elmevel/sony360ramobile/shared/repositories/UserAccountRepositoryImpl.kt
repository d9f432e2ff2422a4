/*
 * Keeps the signed-in user in a local DAO cache in step with the user-account cloud service, and
 * keeps the stored credentials in the token provider. Most writes call the cloud first and then
 * write the cache, chained with andThen so the cache changes only after the remote call completes.
 * Reads go through load and getFirst. Their fromCache and forceCache flags choose one of three
 * modes: remote first with a cache fallback, cache only with an error when empty, or cache with a
 * remote fallback. setActiveStudio, updateAccountSettings and reactivateStudio use getFirst to
 * patch the cached user.
 */
package com.elmevel.sony360ramobile.shared.repositories

import com.elmevel.sony360ramobile.shared.cloud.auth.TokenProvider
import com.elmevel.sony360ramobile.shared.cloud.studio.StudioCloudService
import com.elmevel.sony360ramobile.shared.cloud.userAccount.AccountSettings
import com.elmevel.sony360ramobile.shared.cloud.userAccount.RegisterUserRequest
import com.elmevel.sony360ramobile.shared.cloud.userAccount.SignUpUser
import com.elmevel.sony360ramobile.shared.cloud.userAccount.Studio
import com.elmevel.sony360ramobile.shared.cloud.userAccount.TokenAuthentication
import com.elmevel.sony360ramobile.shared.cloud.userAccount.User
import com.elmevel.sony360ramobile.shared.cloud.userAccount.UserAccountCloudService
import com.elmevel.sony360ramobile.shared.db.UserDao
import com.elmevel.sony360ramobile.shared.host.HostInfoProvider

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class UserAccountRepositoryImpl(
    private val userDao: UserDao,
    private val userAccountCloudService: UserAccountCloudService,
    private val tokenProvider: TokenProvider,
    private val studioCloudService: StudioCloudService,
    private val hostInfoProvider: HostInfoProvider
) : UserAccountRepository {

    /**
     * Synchronous checks against the cache only, so they report nothing about the server's state.
     */
    override fun hasUser() =
        userDao.user() != null

    override fun user() =
        userDao.user()

    override fun getAccessData(): Single<TokenAuthentication> {
        return userAccountCloudService.getAccessData()
    }

    override fun hasActiveStudio(): Boolean {
        return userDao.user()?.activeStudio != null
    }

    override fun getActiveStudio(): Studio? {
        return userDao.user()?.activeStudio
    }

    /**
     * If activateStudio fails, the chain stops and the cached user keeps its old studio.
     * getFirst(true, false) falls back to the cloud when nothing is cached, so a user can still be
     * stored with the new studio.
     */
    override fun setActiveStudio(studio: Studio, headers: Map<String, String>?): Completable {
        return userAccountCloudService.activateStudio(studio, headers)
            .andThen(getFirst(fromCache = true, forceCache = false).flatMapCompletable { user ->
                userDao.addUserCompletable(user.copy(activeStudio = studio))
            })
    }

    override fun save(signUpUser: SignUpUser): Completable {
        return userAccountCloudService.addUser(signUpUser)
    }

    /**
     * The fallback runs on an error from either the remote update or the cache write. It stores
     * the item with shouldSync = true, so the Completable still completes and the change is marked
     * for a later sync.
     */
    override fun update(item: User): Completable {
        return userAccountCloudService.updateUser(item)
            .andThen(userDao.addUserCompletable(item))
            .onErrorResumeNext {
                userDao.addUserCompletable(item.copy(shouldSync = true))
            }
    }

    override fun save(item: User, toCacheOnly: Boolean): Completable {
        // When toCacheOnly is set, the network is skipped entirely.
        if (toCacheOnly) return userDao.addUserCompletable(item)
        return userAccountCloudService.addUser(item)
            .andThen(userDao.addUserCompletable(item))
    }

    override fun updateAccountSettings(accountSettings: AccountSettings): Completable {
        return userAccountCloudService.updateAccountSettings(accountSettings)
            .andThen(getFirst(fromCache = true, forceCache = false).flatMapCompletable { user ->
                userDao.addUserCompletable(user.copy(accountSettings = accountSettings))
            })

    }

    /**
     * Single.just takes an already built request, so hostInfo() runs when registerUser is called,
     * not when the Single is subscribed.
     */
    override fun registerUser(user: User): Single<User> {
        return Single.just(
            RegisterUserRequest(
                "DEFAULT",
                null,
                user,
                user.accountSettings?.language,
                user.accountSettings?.timezone,
                host = hostInfoProvider.hostInfo()
            )
        ).flatMap {
            userAccountCloudService.registerUser(it)
        }.flatMap {
            // Stores and returns the registration response, with the fields the server assigned.
            userDao.addUserCompletable(it).toSingleDefault(it)
        }
    }

    override fun registerViaToken(token: String): Single<User> {
        return userAccountCloudService.authViaToken(
            token,
            host = hostInfoProvider.hostInfo()
        ).flatMap {
            // Because of andThen, the old token is deleted before the new one is added. The
            // authentication result then passes on unchanged.
            tokenProvider.deleteToken().andThen(tokenProvider.addAsync(it)).toSingleDefault(it)
        }.flatMap {
            // fromCache = false reads the user from the cloud after the new token is stored. If
            // that read fails, it falls back to the cache, and the result is written back to the
            // DAO.
            getFirst(fromCache = false, forceCache = false).flatMap { user ->
                userDao.addUserCompletable(user).toSingleDefault(user)
            }
        }
    }

    override fun unsubscribeUser(): Completable {
        return userAccountCloudService.unsubscribeUser()
    }

    /**
     * Takes the cached active studio first, then the last entry in studios, and otherwise
     * completes without a call. Example: activeStudio is null and studios is [A, B], so B is
     * activated.
     */
    override fun reactivateStudio(headers: Map<String, String>?): Completable {
        return getFirst(fromCache = true, forceCache = false)
            .flatMapCompletable { user ->
                user.activeStudio?.let { studio ->
                    setActiveStudio(studio, headers)
                }
                    ?: user.studios.lastOrNull()?.let { studio ->
                        setActiveStudio(studio, headers)
                    }
                    ?: Completable.complete()
            }
    }

    /**
     * fromAction defers the DAO delete until subscription.
     */
    override fun delete(item: User): Completable {
        return Completable.fromAction {
            userDao.delete()
        }
    }

    /**
     * When fromCache is false, one remote read is made, and on error it switches to the DAO
     * stream. When forceCache is set, a DAO stream that completes without items becomes an error.
     * Otherwise the DAO stream is returned as is.
     */
    override fun load(fromCache: Boolean, forceCache: Boolean): Observable<User> {
        return when {
            !fromCache -> {
                userAccountCloudService.getUser()
                    .toObservable()
                    .onErrorResumeNext(userDao.observeUser())
            }
            forceCache -> {
                userDao.observeUser().switchIfEmpty(Observable.error(Throwable("User doesn't exist")))
            }
            else -> {
                userDao.observeUser()
            }
        }
    }

    /**
     * Example: fromCache = true, forceCache = false and an empty cache go to the cloud getUser,
     * and the result is not cached here.
     */
    override fun getFirst(fromCache: Boolean, forceCache: Boolean): Single<User> {
        return when {
            !fromCache -> {
                userAccountCloudService.getUser().onErrorResumeNext {
                    // toSingle makes an empty cache an error, so a failed remote read with no
                    // cached user still fails.
                    userDao.getUser().toSingle()
                }
            }
            forceCache -> {
                userDao.getUser().switchIfEmpty(Single.error(Throwable("User doesn't exist")))
            }
            else -> {
                userDao.getUser().switchIfEmpty(userAccountCloudService.getUser())
            }
        }
    }

    override fun resendEmail(email: String): Completable {
        return userAccountCloudService.resendVerifyEmail(email)
    }

    override fun forgotPassword(email: String): Completable {
        return userAccountCloudService.forgotUserPassword(
            email, user()?.accountSettings?.let {
                AccountSettings(
                    pushNotificationsEnabled = it.pushNotificationsEnabled,
                    emailNotificationsEnabled = it.emailNotificationsEnabled
                )
            } ?: AccountSettings(
                pushNotificationsEnabled = false,
                emailNotificationsEnabled = true
            )
        )
    }

    override fun resetPassword(token: String, newPassword: String): Completable {
        return userAccountCloudService.resetUserPassword(token, newPassword)
    }

    override fun changePassword(oldPassword: String, newPassword: String): Completable {
        // The token provider learns the new password only after the server has accepted the
        // change.
        return userAccountCloudService.changePassword(oldPassword, newPassword)
            .andThen(tokenProvider.updatePassword(newPassword))
    }

    override fun verifyEmail(token: String): Completable {
        // The credentials returned by verification replace the stored token, which is deleted
        // first.
        return userAccountCloudService.verifyUserEmail(token)
            .flatMapCompletable { passwordCredentials ->
                tokenProvider.deleteToken()
                    .andThen(tokenProvider.addAsync(passwordCredentials))
            }
    }

}
