/*
 * Drives sign-up, log-in, shared links and account calls through AppHost and its stub cloud, whose
 * JSON (host.cloud.data) tests both seed and read back. Each test mixes screen actions (type,
 * click, texts) with direct calls on Koin-resolved singletons such as UserAccountRepository and
 * LoginManager. Asynchronous results are awaited with waitFor, which idles the host. Checks go to
 * both the shown texts and the stored cloud records.
 */
package com.elmevel.sony360ramobile.accountSetup

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.analytics.cache.AnalyticsCache
import com.elmevel.sony360ramobile.shared.cloud.CloudErrorHandler
import com.elmevel.sony360ramobile.shared.cloud.auth.TokenProvider
import com.elmevel.sony360ramobile.shared.repositories.ProjectRepository
import com.elmevel.sony360ramobile.shared.repositories.UserAccountRepository
import com.elmevel.sony360ramobile.shared.cloud.userAccount.AccountSettings
import com.elmevel.sony360ramobile.shared.cloud.userAccount.User
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Resolves T from Koin's global context. Every test calls it only after an AppHost has been
     * built.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /**
     * Checks the condition up to 50 times and idles 0.2 s after each miss, so it gives up after
     * about 10 s. The return inside repeat's inline lambda leaves waitFor with the host. On
     * timeout, the error message carries the screen dump.
     */
    private fun AppHost.waitFor(condition: () -> Boolean) = apply {
        repeat(50) { if (condition()) return this; idle(0.2) }
        error("timed out\n${screen()}")
    }

    /**
     * Creates the users array on first use. Each seeded user gets id 99, empty names and no
     * studios, with the email also used as username.
     */
    private fun AppHost.addUser(email: String, password: String) = apply {
        (cloud.data.getAsJsonArray("users") ?: JsonArray().also { cloud.data.add("users", it) }).add(JsonParser.parseString("""{"id":99,"firstName":"","lastName":"","email":"$email","username":"$email","password":"$password","studios":[]}"""))
    }

    /**
     * Fills the log-in form and submits it. The log-in screen has to be showing already.
     */
    private fun AppHost.logIn(email: String, password: String) =
        type("email_field", email).type("password_field", password).click("login_button")

    /**
     * Returns the first stored user whose email matches, or null when there is no users array or
     * no match.
     */
    private fun serverUser(host: AppHost, email: String) =
        host.cloud.data.getAsJsonArray("users")?.map { it.asJsonObject }?.firstOrNull { it["email"].asString == email }

    @Test
    fun signUpThenLogInLoadsProjects() {
        val host = AppHost().launch().click("create_an_account")
        host.type("first_name_field", "Ann").type("last_name_field", "Lee").type("email_field", "ann@example.com")
            .type("nickname_field", "annie").type("password_field", "secret1").click("i_agree_checkbox").click("login_button")
        // A finished sign-up leads to the log-in screen, whose title is "Welcome back".
        host.waitFor { host.texts().contains("Welcome back") }
        // The stub cloud keeps the password exactly as it was sent.
        assertEquals("secret1", serverUser(host, "ann@example.com")!!["password"].asString)
        // Either place passes: the sign_up event may still sit in the local analytics cache or may
        // already be uploaded to the cloud's metrics. The test therefore doesn't depend on upload
        // timing.
        host.waitFor {
            get<AnalyticsCache>().loadEvents(100).any { it.type == "sign_up" } ||
                host.cloud.data.getAsJsonArray("metrics")?.any { it.asJsonObject["type"].asString == "sign_up" } == true
        }

        // The project is seeded between sign-up and log-in, so the project load after log-in finds
        // it.
        host.cloud.data.add("projects", JsonParser.parseString("""[{"id":1,"name":"Studio Sessions","albums":[]}]"""))
        host.logIn("ann@example.com", "secret1").waitFor { get<UserAccountRepository>().user() != null }
        assertEquals("ann@example.com", get<UserAccountRepository>().user()!!.email)
        // fromCache = true shows that the log-in stored the projects locally.
        host.waitFor { get<ProjectRepository>().all(fromCache = true).blockingFirst().map { it.name } == listOf("Studio Sessions") }
    }

    @Test
    fun initialScreenLeadsToLogIn() {
        val host = AppHost().launch().click("log_in_button")
        assertTrue(host.texts().contains("Welcome back"))
        host.back().click("create_an_account")
        assertTrue(host.texts().contains("Sign up"))
    }

    @Test
    fun logInRefusesWrongPasswordAndShowsNoNetwork() {
        val host = AppHost().addUser("bo@example.com", "right").launch().click("log_in_button")
        host.logIn("bo@example.com", "wrong").waitFor { host.texts().contains("wrong email or password") }
        assertFalse(get<LoginManager>().isLoggedIn())

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network makes the device report no connection. The message is
        // asserted right after the click, with no wait.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        host.click("login_button")
        assertTrue(host.texts().contains("No network connection"))
    }

    @Test
    fun signUpRefusesEmptyFieldAndUncheckedBox() {
        val host = AppHost().launch().click("create_an_account")
        // The last name is left empty. This click leaves the privacy box checked.
        host.type("first_name_field", "Ann").type("email_field", "ann@example.com").type("password_field", "pw")
            .click("i_agree_checkbox").click("login_button")
        assertTrue(host.texts().contains("Please fill in your name, email and password."))
        // The second click unchecks the box, so now only the privacy check fails.
        host.type("last_name_field", "Lee").click("i_agree_checkbox").click("login_button")
        assertTrue(host.texts().contains("Please accept the privacy policy."))
        // Neither refused attempt created a user on the cloud.
        assertNull(serverUser(host, "ann@example.com"))
    }

    @Test
    fun sharedLinkEntersAnonymouslyAndActivatesTheStudioUnlessForPurchase() {
        val host = AppHost()
        // Share tokens "free" and "paid" map to a free share and one paid through Google.
        host.cloud.data.add("sharedContent", JsonParser.parseString("""{
            "free": {"id": "s1", "price": 0, "paid": false},
            "paid": {"id": "s2", "price": 2.5, "paid": true, "androidPaymentConfiguration": {"price": 2.5, "paymentProvider": "GOOGLE"}}}"""))
        // With nobody logged in, opening the link creates an anonymous user.
        host.link(Uri.parse("https://share.example.com/?shareToken=free&studioId=7")).waitFor { get<UserAccountRepository>().user() != null }
        val user = get<UserAccountRepository>().user()!!
        assertTrue(user.isAnonymous)
        // The link's studioId (7) becomes the activeStudio stored for that user.
        host.waitFor { serverUser(host, user.email)!!["activeStudio"]?.asJsonObject?.get("id")?.asInt == 7 }

        get<LoginManager>().logout().blockingAwait()
        // The paid link's studio 8 isn't activated. After 2 s of idling, the first anonymous
        // user's record still holds 7.
        host.link(Uri.parse("https://share.example.com/?shareToken=paid&studioId=8")).waitFor { get<LoginManager>().isLoggedIn() }.idle(2.0)
        assertEquals(7, serverUser(host, user.email)!!["activeStudio"].asJsonObject["id"].asInt)
    }

    @Test
    fun passwordsVerificationAndTokenLogIn() {
        val host = AppHost().addUser("cy@example.com", "one").launch().click("log_in_button")
        host.logIn("cy@example.com", "one").waitFor { get<UserAccountRepository>().user() != null }
        val account = get<UserAccountRepository>()
        // A wrong current password makes the Completable fail. blockingAwait throws, and
        // runCatching turns that into isFailure.
        assertTrue(runCatching { account.changePassword("wrong", "two").blockingAwait() }.isFailure)
        account.changePassword("one", "two").blockingAwait()
        // The token provider's stored credentials now carry the new password.
        assertEquals("two", get<TokenProvider>().async.blockingFirst().element!!.password)

        account.forgotPassword("cy@example.com").blockingAwait()
        // single() takes the only reset token the stub recorded; it throws if there are none or
        // several.
        account.resetPassword(host.cloud.data.getAsJsonObject("resetTokens").keySet().single(), "three").blockingAwait()
        get<LoginManager>().login("cy@example.com", "three").blockingGet()

        // The access token from the repository registers back to the same account.
        val token = account.getAccessData().blockingGet().token!!
        assertEquals("cy@example.com", account.registerViaToken(token).blockingGet().email)

        account.resendEmail("cy@example.com").blockingAwait()
        // The verify token works the same way as the reset token, and using it enables the
        // account.
        account.verifyEmail(host.cloud.data.getAsJsonObject("verifyTokens").keySet().single()).blockingAwait()
        assertTrue(serverUser(host, "cy@example.com")!!["enabled"].asBoolean)
    }

    @Test
    fun savedToTheCacheOnlyAndRegisteredUsers() {
        // The app isn't launched; log-in goes straight through LoginManager.
        val host = AppHost().addUser("gus@example.com", "pw")
        get<LoginManager>().login("gus@example.com", "pw").blockingGet()
        val account = get<UserAccountRepository>()
        // Cache only: the cloud is not asked.
        account.save(User(email = "eve@example.com", password = "pw"), toCacheOnly = true).blockingAwait()
        assertEquals("eve@example.com", account.user()!!.email)
        assertNull(serverUser(host, "eve@example.com"))

        // A registered user is cached as the cloud returned it, with the id it assigned.
        val registered = account.registerUser(User(email = "fay@example.com", firstName = "Fay")).blockingGet()
        // The cached user carries the id the cloud assigned, not one from the sent User.
        assertEquals(serverUser(host, "fay@example.com")!!["id"].asInt, registered.userId)
        assertEquals(registered.userId, account.user()!!.userId)
    }

    @Test
    fun settingsUnsubscribeAndTheForcedLogOut() {
        val host = AppHost().addUser("di@example.com", "pw").launch().click("log_in_button")
        host.logIn("di@example.com", "pw").waitFor { get<UserAccountRepository>().user() != null }
        val account = get<UserAccountRepository>()
        // The server stores the language, and the cached user gets the timezone.
        account.updateAccountSettings(AccountSettings(true, false, "fr", "Europe/Paris")).blockingAwait()
        assertEquals("fr", serverUser(host, "di@example.com")!!["accountSettings"].asJsonObject["language"].asString)
        assertEquals("Europe/Paris", account.user()!!.accountSettings!!.timezone)

        account.unsubscribeUser().blockingAwait()
        // Unsubscribing deletes the user's cloud record.
        assertNull(serverUser(host, "di@example.com"))
        // The cloud now refuses the token: the error handler reports it, and the main screen logs out to the setup.
        val errors = get<CloudErrorHandler>().getError().test()
        // runCatching absorbs the call's expected failure; the test checks only its effects.
        runCatching { account.getFirst(fromCache = false).blockingGet() }
        errors.assertValueCount(1)
        // The app returns to the account setup screen, logged out and with no cached user.
        host.waitFor { host.activity is AccountSetupActivity }
        assertFalse(get<LoginManager>().isLoggedIn())
        assertNull(account.user())
    }
}
