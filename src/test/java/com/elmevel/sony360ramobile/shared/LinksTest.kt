/*
 * Drives the app through AppHost against the cloud's JSON data, which the tests edit in place.
 * Each test builds a host, usually with Ann already logged in, and acts through screens, links,
 * push messages or faked connectivity. It then polls with waitFor until the screen, the player or
 * cloud.data shows the outcome. Changing cloud.data between steps makes the app's next request
 * meet new, missing or failing content.
 */
package com.elmevel.sony360ramobile.shared

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.widget.TextView
import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.MainActivity
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.player.AppMediaPlayer
import com.elmevel.stubs.PushPlatform
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/** Push messages, share links, the network's return and analytics, each from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class LinksTest {

    /**
     * Resolves T from the global Koin container, so it works only once Koin has been started.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private fun AppHost.waitFor(condition: () -> Boolean) = apply {
        // Makes at most 75 checks, with idle(0.2) after each failed one, so 15.0 of idle's
        // argument in all. The non-local return hands back the host so calls chain, and a timeout
        // throws IllegalStateException carrying the screen dump.
        repeat(75) { if (condition()) return this; idle(0.2) }
        error("timed out\n${screen()}")
    }

    /**
     * Creates the users array when it is absent. Ann is already enabled, her email is also her
     * username, and her password is pw: the pair that loggedIn sends and that /auth/token checks.
     */
    private fun AppHost.addUser() = apply {
        (cloud.data.getAsJsonArray("users") ?: JsonArray().also { cloud.data.add("users", it) }).add(JsonParser.parseString(
            """{"id":1,"enabled":true,"firstName":"Ann","lastName":"Lee","email":"ann@example.com","username":"ann@example.com","password":"pw","studios":[]}"""))
    }

    /**
     * Logs in before any launch and blocks on the result, so a failed login throws here rather
     * than inside a test step.
     */
    private fun loggedIn(): AppHost = AppHost().addUser().also { get<LoginManager>().login("ann@example.com", "pw").blockingGet() }

    /**
     * Needs a projects array already in cloud.data, or the add throws. The ids 20 and 200 are
     * fixed, so a second call in one test would repeat them.
     */
    private fun AppHost.addAlbum(name: String) = cloud.data.getAsJsonArray("projects").add(JsonParser.parseString(
        """{"id":20,"name":"New","projectLayoutConfig":{"order":2},"albums":[{"id":200,"name":"$name","order":1,"tracks":[]}]}"""))

    private fun texts(host: AppHost, text: String) = host.texts().any { it.endsWith(text) }

    private fun player() = get<AppMediaPlayer>().exoPlayer

    /**
     * Gives null instead of throwing while the view is missing or is not a TextView, so waitFor
     * keeps polling until the title appears.
     */
    private val liveShowTitle get(): (AppHost) -> String? = { runCatching { (it.find("live_show_title") as TextView).text.toString() }.getOrNull() }

    @Test
    fun pushReloadsProjectsAndStopsAFinishedShow_tokenReachesTheCloud() {
        val host = loggedIn().launch().idle(2.0)
        host.addAlbum("Pushed Album")
        PushPlatform.deliver(mapOf("messageType" to "ProjectAdded"))
        host.waitFor { texts(host, "Pushed Album") }

        host.tab("My Live").clickText("Night Session").click("show_play_icon")
        host.waitFor { player().mediaItemCount > 0 }
        PushPlatform.deliver(mapOf("messageType" to "LiveShowFinished", "liveShowId" to "show-live"))
        host.waitFor { player().mediaItemCount == 0 }

        val token = PushPlatform.newToken()
        // Reads users[0], so it assumes Ann is the first user in cloud.data.
        host.waitFor { host.cloud.data.getAsJsonArray("users")[0].asJsonObject["pushToken"]?.asString == token }
    }

    @Test
    fun shareLinkOpensItsLiveShowInMyLive_loggedInOrNot() {
        val link = Uri.parse("https://share.example.com/?shareToken=share-live")
        val host = loggedIn().link(link)
        host.waitFor { liveShowTitle(host) == "Night Session" }
        // A link of no form that the manifest declares is not the app's: it opens outside, over the same screen.
        val shown = host.activity
        host.link(Uri.parse("https://www.example.com/elsewhere"))
        assertEquals("https://www.example.com/elsewhere", host.openedOutside.last().data.toString())
        // The same activity instance must remain, so the outside link neither recreated nor
        // replaced the screen.
        assertSame(shown, host.activity)

        get<LoginManager>().logout().blockingAwait()
        val anonymous = AppHost().link(link)
        anonymous.waitFor { anonymous.activity is MainActivity && liveShowTitle(anonymous) == "Night Session" }
    }

    /** The network goes, [whileOff] runs, and the network comes back. */
    private fun AppHost.networkGoesAndReturns(whileOff: () -> Unit) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork!!
        val online = connectivity.activeNetworkInfo
        // The stored state changes before the callbacks fire, so anything reading
        // activeNetworkInfo inside onLost already sees DISCONNECTED. The same order is kept on
        // return with onAvailable.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        idle()
        whileOff()
        shadowOf(connectivity).setActiveNetworkInfo(online)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    @Test
    fun shareLinkWhoseDataLoadFailsOpensItsShowWhenTheNetworkReturns() {
        val host = loggedIn()
        // The cloud fails the public shows' request while the link's data loads.
        val shows = host.cloud.data.remove("publicLiveShows")
        host.cloud.data.addProperty("publicLiveShows", "down")
        host.link(Uri.parse("https://share.example.com/?shareToken=share-live")).idle(2.0)
        // The list is restored while offline, so only a reload after onAvailable can find it.
        host.networkGoesAndReturns { host.cloud.data.add("publicLiveShows", shows) }
        host.waitFor { liveShowTitle(host) == "Night Session" }
    }

    @Test
    fun networkReturnReloadsData_andAStartedShowPlays() {
        val host = loggedIn().launch().idle(2.0)
        host.networkGoesAndReturns { host.addAlbum("Back Online") }
        host.waitFor { texts(host, "Back Online") }

        get<RxBus>().send(LiveShowStartedEvent("show-live"))
        host.waitFor { player().mediaItemCount > 0 }
        assertEquals("show-live", (host.activity as MainActivity).getViewModel<PlayerControlViewModel>().startedShow?.id)
    }

    @Test
    fun signInEventsFromTheLogInScreenReachTheMetricsStore() {
        val host = AppHost().addUser().launch().click("log_in_button")
        // Four wrong passwords, then the right one, make five attempts. Each attempt is expected
        // to log one sign_in metric, whether it fails or succeeds.
        repeat(4) { host.type("email_field", "ann@example.com").type("password_field", "wrong").click("login_button").idle(0.5) }
        host.type("password_field", "pw").click("login_button")
        // The count must be exactly 5, so a missing or doubled event keeps the wait going until it
        // times out.
        host.waitFor { host.cloud.data.getAsJsonArray("metrics")?.count { it.asJsonObject["type"].asString == "sign_in" } == 5 }
        assertTrue(host.cloud.data.getAsJsonArray("metrics").any { it.asJsonObject["username"]?.asString == "ann@example.com" })
    }
}
