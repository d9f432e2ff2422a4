package com.elmevel.sony360ramobile.settings

import android.net.Uri
import android.widget.TextView
import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity
import com.elmevel.sony360ramobile.shared.LoginManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner

/** The Settings tab, from the app's start with a logged-in user, against the stubs servers. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val host = AppHost()

    private fun serverUser(): JsonObject? =
        host.cloud.data.getAsJsonArray("users")?.map { it.asJsonObject }?.firstOrNull { it["email"].asString == "se@example.com" }

    /** Logs in, starts the app (its activity binds the headphone service) and opens the Settings tab. */
    private fun openSettings(link: Uri? = null): AppHost {
        if (serverUser() == null) (host.cloud.data.getAsJsonArray("users") ?: JsonArray().also { host.cloud.data.add("users", it) })
            .add(JsonParser.parseString("""{"id":97,"firstName":"S","lastName":"E","email":"se@example.com","username":"se@example.com","password":"pw","studios":[]}"""))
        get(LoginManager::class.java).login("se@example.com", "pw").blockingGet()
        return host.launch(link).tab("Settings")
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(50) { if (condition()) return; host.idle(0.2) }
        error("timed out\n${host.screen()}")
    }

    @Test
    fun optimizedHeadsetIsShownLinksOpenAndNotificationsSwitchIsSaved() {
        // The Open URL that the optimization site hands back starts the app, which optimizes for that headphone.
        val url = "sony360ra://optimize?hrtf=" + Uri.encode(host.sia.baseUrl + "hrtf-7f3a.brir") +
            "&cp=" + Uri.encode(host.sia.baseUrl + "cp-mdr7506.ba") + "&app=360RA&dev=MDR-7506&devtype=passive_wired"
        openSettings(Uri.parse(url))
        waitFor { host.views().any { host.idName(it) == "current_optimized_hs" } }
        assertEquals("MDR-7506", (host.find("current_optimized_hs") as TextView).text.toString())
        host.clickText("Privacy policy")
        assertEquals("https://www.example.com/privacy", host.openedOutside.last().data.toString())
        host.click("notifications_switch").click("optimize_layout")
        assertEquals("MDR-7506", (host.find("headset_name_label") as TextView).text.toString())
        host.back().find("current_optimized_hs")

        // Leaving the app stops the screen, which saves the switch to the account's settings.
        host.leave()
        waitFor { serverUser()!!["accountSettings"]?.asJsonObject?.get("pushNotificationsEnabled")?.asBoolean == false }
    }

    @Test
    fun logOutAndUnsubscribeConfirmThenShowTheSetupScreen() {
        openSettings().click("logout_text_view").click("logout_button")
        waitFor { host.activity is AccountSetupActivity }
        assertFalse(get(LoginManager::class.java).isLoggedIn())

        openSettings().click("unsubscribe_view").click("ok_button")
        waitFor { host.activity is AccountSetupActivity }
        assertNull(serverUser())
        assertFalse(get(LoginManager::class.java).isLoggedIn())
    }
}
