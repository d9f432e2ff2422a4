/*
 * Turns each account operation into one request on the shared HttpClient: a path relative to the
 * client's base url, a body, and, for calls that answer with a record, the class the reply is
 * parsed into. Calls that answer with nothing return a Completable, and the rest return a Single.
 * Calls for a user who is not logged in pass useAuthorization = false, or pass the empty noToken
 * map where activateStudio passes its headers. All other calls leave both to the client's
 * defaults.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import com.elmevel.sony360ramobile.shared.cloud.auth.PasswordCredentials
import com.elmevel.sony360ramobile.shared.cloud.httpClient.HttpClient
import com.elmevel.sony360ramobile.shared.host.Host
import io.reactivex.Completable
import io.reactivex.Single

/** The account calls on the cloud's REST API; calls made before log-in send no token. */
class UserAccountCloudServiceImpl(private val httpClient: HttpClient) : UserAccountCloudService {

    /**
     * This empty header map is used by authViaToken and verifyUserEmail, which pass it as their
     * second positional argument instead of useAuthorization.
     */
    private val noToken = emptyMap<String, String>()

    override fun registerUser(registerUserRequest: RegisterUserRequest): Single<User> =
        httpClient.postSingle("users/register", body = registerUserRequest, type = User::class.java)

    override fun verifyUser(verifyUser: VerifyUserData): Completable =
        httpClient.postCompletable("users/verify", useAuthorization = false, body = verifyUser)

    override fun updateUser(user: User): Completable = httpClient.postCompletable("users/me", body = user)

    override fun updateAccountSettings(accountSettings: AccountSettings): Completable =
        httpClient.postCompletable("users/me/settings", body = accountSettings)

    override fun getAccessData(): Single<TokenAuthentication> =
        httpClient.get("auth/access", type = TokenAuthentication::class.java)

    override fun getUser(): Single<User> = httpClient.get("users/me", type = User::class.java)

    /**
     * Sends the token together with this device's Host, and gets back log-in credentials.
     */
    override fun authViaToken(token: String, host: Host): Single<PasswordCredentials> =
        httpClient.postSingle("auth/token-login", noToken, TokenAuthentication(token, host), type = PasswordCredentials::class.java)

    /**
     * studioUUID may be null, and the map then keeps the studioUuid key with a null value.
     */
    override fun registerAnonymousUser(email: String, password: String, studioUUID: String?): Completable =
        httpClient.postCompletable("users/anonymous", useAuthorization = false,
            body = mapOf("email" to email, "password" to password, "studioUuid" to studioUUID))

    override fun forgotUserPassword(email: String, userAccountSettings: AccountSettings): Completable =
        httpClient.postCompletable("users/password/forgot", useAuthorization = false,
            body = mapOf("email" to email, "accountSettings" to userAccountSettings))

    override fun resetUserPassword(token: String, newPassword: String): Completable =
        httpClient.postCompletable("users/password/reset", useAuthorization = false, body = ResetPassword(token, newPassword))

    /**
     * The studio's id forms the path (id 7 gives studios/7/activate), and the whole studio is also
     * the body. headers may be null.
     */
    override fun activateStudio(studio: Studio, headers: Map<String, String>?): Completable =
        httpClient.postCompletable("studios/${studio.id}/activate", headers, body = studio)

    /**
     * studioUUID goes in the query string, not the body: null gives an empty query map, and "s1"
     * gives {studioUuid=s1}.
     */
    override fun addUser(user: User, studioUUID: String?): Completable =
        httpClient.postCompletable("users", useAuthorization = false, body = user, queries = listOfNotNull(studioUUID?.let { "studioUuid" to it }).toMap())

    override fun addUser(signUpUser: SignUpUser): Completable =
        httpClient.postCompletable("users", useAuthorization = false, body = signUpUser)

    override fun addPushNotificationsToken(token: String): Completable =
        httpClient.postCompletable("users/me/push-token", body = mapOf("token" to token))

    override fun resendVerifyEmail(email: String): Completable =
        httpClient.postCompletable("users/verify/resend", useAuthorization = false, body = mapOf("email" to email))

    override fun changePassword(oldPassword: String, newPassword: String): Completable =
        httpClient.postCompletable("users/me/password", body = ChangePassword(oldPassword, newPassword))

    override fun verifyUserEmail(token: String): Single<PasswordCredentials> =
        httpClient.postSingle("users/verify-email", noToken, mapOf("token" to token), type = PasswordCredentials::class.java)

    override fun unsubscribeUser(): Completable = httpClient.postCompletable("users/me/unsubscribe", body = emptyMap<String, String>())
}
