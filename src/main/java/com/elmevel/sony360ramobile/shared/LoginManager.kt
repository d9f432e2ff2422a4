package com.elmevel.sony360ramobile.shared

import com.elmevel.sony360ramobile.shared.cloud.auth.PasswordCredentials
import com.elmevel.sony360ramobile.shared.cloud.auth.TokenProvider
import com.elmevel.sony360ramobile.shared.cloud.crudServices.SharedContentService
import com.elmevel.sony360ramobile.shared.cloud.userAccount.Studio
import com.elmevel.sony360ramobile.shared.cloud.userAccount.StudioConfiguration
import com.elmevel.sony360ramobile.shared.cloud.userAccount.User
import com.elmevel.sony360ramobile.shared.cloud.userAccount.UserAccountCloudService
import com.elmevel.sony360ramobile.shared.db.UserDao
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import io.reactivex.Completable
import io.reactivex.Single

/** Logs a user in (the token kept, the user cached) and out, with an email or as the anonymous host. */
class LoginManager(
    private val tokenProvider: TokenProvider,
    private val userAccountCloudService: UserAccountCloudService,
    private val userAccountRepository: UserAccountRepository,
    private val userDao: UserDao,
    private val sharedContentService: SharedContentService
) {

    /**
     * Blocks the calling thread until the provider emits. TokenProviderImpl always has a current
     * value.
     */
    fun isLoggedIn() = tokenProvider.async.blockingFirst().element?.accessToken != null

    /**
     * The old token is deleted first so the new credentials replace it. The user is then read from
     * the cloud, not the cache, and cached. A failure at any step fails the whole.
     */
    fun login(username: String, password: String): Single<User> =
        tokenProvider.deleteToken()
            .andThen(tokenProvider.addAsync(PasswordCredentials(username, password)))
            .andThen(userAccountRepository.getFirst(fromCache = false))
            .flatMap { user -> userDao.addUserCompletable(user).toSingleDefault(user) }

    /** Registers the host as an anonymous user (again: the cloud accepts the same password) and logs in. */
    fun registerAnonymous(username: String, password: String, appId: String): Single<User> =
        userAccountCloudService.registerAnonymousUser(username, password)
            .andThen(login(username, password))

    /** As registerAnonymous, for the studio of a shared link; gives the shared content with the user. */
    fun registerAndLoginAnonymous(username: String, password: String, shareToken: String, studioId: Long,
                                  studioUUID: String?, shareableId: String?): Single<Pair<ShareableContent, User>> =
        userAccountCloudService.registerAnonymousUser(username, password, studioUUID)
            .andThen(login(username, password))
            .flatMap { user -> sharedContentService.getSharedContent(shareToken).map { it to user } }

    /** Makes the studio the user's active one: one of the user's studios, or the one of that id. */
    fun activateStudio(studioId: Long): Completable =
        userAccountRepository.getFirst(fromCache = true).flatMapCompletable { user ->
            userAccountRepository.setActiveStudio(
                user.studios.firstOrNull { it.id == studioId } ?: Studio(studioId, "", "", StudioConfiguration(null)))
        }

    fun getUser(fromCache: Boolean): Single<User> = userAccountRepository.getFirst(fromCache = fromCache)

    /** Deletes the token and the cached user. */
    fun logout(): Completable = tokenProvider.deleteToken().andThen(Completable.fromAction { userDao.delete() })
}
