package com.elmevel.sony360ramobile.settings

import android.net.Uri
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.MainActivity
import com.elmevel.sony360ramobile.R
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity
import com.elmevel.sony360ramobile.adapters.HeadsetListAdapter
import com.elmevel.sony360ramobile.fragments.SettingsFragment
import com.elmevel.sony360ramobile.fragments.SettingsWrapperFragment
import com.elmevel.sony360ramobile.shared.LoginManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner

/** The Settings tab, from the app's start with a logged-in user, against the stubs servers. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val host = AppHost()

    /**
     * This returns null when there is no users array or no matching user, and the unsubscribe test
     * relies on that.
     */
    private fun serverUser(): JsonObject? =
        host.cloud.data.getAsJsonArray("users")?.map { it.asJsonObject }?.firstOrNull { it["email"].asString == "se@example.com" }

    /** Starts the app (its activity binds the headphone service), logged in before or else through the set-up's form, and opens the Settings tab. */
    private fun openSettings(link: Uri? = null, logIn: Boolean = true): AppHost {
        // The user is added only once, so calling openSettings twice in one test does not
        // duplicate the user.
        if (serverUser() == null) (host.cloud.data.getAsJsonArray("users") ?: JsonArray().also { host.cloud.data.add("users", it) })
            .add(JsonParser.parseString("""{"id":97,"firstName":"S","lastName":"E","email":"se@example.com","username":"se@example.com","password":"pw","studios":[]}"""))
        if (logIn) get(LoginManager::class.java).login("se@example.com", "pw").blockingGet()
        // A link starts the app through that Uri; otherwise it is a plain launch.
        link?.let(host::link) ?: host.launch()
        // With no prior log-in, the set-up screen's form does the log-in after launch.
        if (!logIn) host.click("log_in_button").type("email_field", "se@example.com").type("password_field", "pw").click("login_button")
        waitFor { host.activity is MainActivity }
        return host.tab("Settings")
    }

    /** The Open URL that the optimization site hands back for the headphone [dev]. */
    private fun optimizeUrl(dev: String) = Uri.parse("sony360ra://optimize?hrtf=" + Uri.encode(host.sia.baseUrl + "hrtf-7f3a.brir") +
        "&cp=" + Uri.encode(host.sia.baseUrl + "cp-mdr7506.ba") + "&app=360RA&dev=$dev&devtype=passive_wired")

    private fun currentHeadset() = host.views().firstOrNull { host.idName(it) == "current_optimized_hs" }?.let { (it as TextView).text.toString() }

    private fun waitFor(condition: () -> Boolean) {
        // There are 50 tries at 0.2 seconds, about 10 seconds of idling. On timeout, the test
        // fails with a dump of the screen.
        repeat(50) { if (condition()) return; host.idle(0.2) }
        error("timed out\n${host.screen()}")
    }

    @Test
    fun optimizedHeadsetIsShownLinksOpenAndNotificationsSwitchIsSaved() {
        // The Open URL that the optimization site hands back starts the app, which optimizes for that headphone.
        openSettings(optimizeUrl("MDR-7506"))
        waitFor { currentHeadset() == "MDR-7506" }
        host.clickText("Privacy policy")
        assertEquals("https://www.example.com/privacy", host.openedOutside.last().data.toString())
        host.click("notifications_switch").click("optimize_layout")
        assertEquals("MDR-7506", (host.find("headset_name_label") as TextView).text.toString())
        host.back().find("current_optimized_hs")

        // The Home button stops the screen, which saves the switch to the account's settings.
        host.home()
        // The click above turned the switch off, so the saved value is expected to be false.
        waitFor { serverUser()!!["accountSettings"]?.asJsonObject?.get("pushNotificationsEnabled")?.asBoolean == false }
    }

    @Test
    fun openUrlBeforeLogInOptimizesAfterItAndATappedRowBecomesCurrent() {
        // Opened by the Open URL while no one is logged in: after the set-up's log-in, the app optimizes.
        openSettings(optimizeUrl("MDR-7506"), logIn = false)
        waitFor { currentHeadset() == "MDR-7506" }
        // A second headphone's Open URL makes it the current one; a tap on the first one's row makes that one current again,
        // and back from the list shows Settings.
        host.link(optimizeUrl("MDR-V6")).tab("Settings")
        waitFor { currentHeadset() == "MDR-V6" }
        host.click("optimize_layout").clickText("MDR-7506")
        assertTrue((host.findText("MDR-7506").parent as View).findViewById<RadioButton>(R.id.select_indicator).isChecked)
        // A tap on a row while the list is replaced (as a state change reloads it), before it is drawn again, takes no headset.
        (host.find("headset_list") as RecyclerView).adapter.let { it as HeadsetListAdapter }.let { it.items = it.items }
        host.clickText("MDR-V6")
        host.back()
        // The tap on MDR-V6 during the reload took nothing, so MDR-7506 stays current.
        assertEquals("MDR-7506", currentHeadset())
    }

    @Test
    fun settingsPageMadeAgainHasOneSettingsScreen() {
        openSettings()
        // Dark mode turned on: the activity is made again, with its pages restored.
        host.turn("+night")
        val page = (host.activity as FragmentActivity).supportFragmentManager.fragments.first { it is SettingsWrapperFragment }
        // After recreation there must be exactly one SettingsFragment; restoring the page must not
        // add a second.
        assertEquals(1, page.childFragmentManager.fragments.count { it is SettingsFragment })
    }

    @Test
    fun logOutAndUnsubscribeConfirmThenShowTheSetupScreen() {
        openSettings().click("logout_text_view").click("logout_button")
        waitFor { host.activity is AccountSetupActivity }
        assertFalse(get(LoginManager::class.java).isLoggedIn())

        // This logs in again; the user is still on the server, so openSettings does not add it
        // again.
        openSettings().click("unsubscribe_view").click("ok_button")
        waitFor { host.activity is AccountSetupActivity }
        // Unsubscribing removes the user from the server's users.
        assertNull(serverUser())
        assertFalse(get(LoginManager::class.java).isLoggedIn())
    }
}
