/*
 * Runs the main screen on a fixed 360×640 dp display after loggedIn logs a user in. loggedIn first
 * lets a test reshape the stub cloud's data, then adds user Ann (id 1), logs in through
 * LoginManager and launches. Names such as "Blue Hour", "Night Session" and "City Lights" aren't
 * added here; the tests find them in the stub cloud's data. Helpers tap rows by text, idle until a
 * condition holds, and read a view's text by id name.
 */
package com.elmevel.sony360ramobile.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.MainActivity
import com.elmevel.sony360ramobile.accountSetup.AccountSetupActivity
import com.elmevel.sony360ramobile.chat.AppSyncClient
import com.elmevel.sony360ramobile.chat.send.SendMessage
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.fragments.PlayerViewType
import com.elmevel.sony360ramobile.fragments.HomeFragment
import com.elmevel.sony360ramobile.fragments.SettingsFragment
import com.elmevel.sony360ramobile.fragments.SettingsWrapperFragment
import androidx.fragment.app.FragmentActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.elmevel.sony360ramobile.shared.Direction
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.TabNavigate
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's jobs, from the launcher, logged in against the stubs cloud server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class MainScreenTest {

    private fun loggedIn(setUp: AppHost.() -> Unit = {}): AppHost {
        // setUp runs before the user is added and logged in, so it can change any cloud data the
        // first load reads.
        val host = AppHost().apply(setUp)
        val users = host.cloud.data.getAsJsonArray("users") ?: JsonArray().also { host.cloud.data.add("users", it) }
        users.add(JsonObject().apply {
            addProperty("id", 1); addProperty("enabled", true); addProperty("email", "ann@example.com")
            addProperty("username", "ann@example.com"); addProperty("password", "secret1!")
            addProperty("firstName", "Ann"); addProperty("lastName", "Lee")
            add("studios", JsonArray())
        })
        // Logging in before launch makes the launcher open MainActivity instead of the account
        // setup.
        GlobalContext.get().get<LoginManager>().login("ann@example.com", "secret1!").blockingGet()
        return host.launch().idle(2.0)
    }

    /** Taps the row that shows [text] (AppHost.clickText clicks the nearest view around it that takes clicks). */
    private fun AppHost.tap(text: String) = clickText(text).idle(1.0)

    /** Idles until [done] holds (at most 20 s). */
    private fun AppHost.until(done: () -> Boolean): AppHost {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) idle(0.2)
        // On timeout the assertion fails with the screen dump as its message.
        assertTrue(screen(), done())
        return this
    }

    private fun AppHost.shows(id: String) = views().any { idName(it) == id }

    /**
     * Returns null when no view has that id; the cast throws if the view isn't a TextView.
     */
    private fun AppHost.text(id: String) = views().firstOrNull { idName(it) == id }?.let { (it as TextView).text.toString() }

    @Test
    fun mainScreenShowsTabsAndFollowsTabNavigation() {
        val host = loggedIn()
        assertTrue(host.activity is MainActivity)
        assertTrue(host.texts().containsAll(listOf("Home", "My Live", "Settings")))
        // A TabNavigate on the RxBus opens show-live's page; the test checks its title without
        // touching the tabs.
        GlobalContext.get().get<RxBus>().send(TabNavigate(Direction.List("show-live")))
        host.idle(1.0)
        assertTrue(host.find("live_show_title").let { it as TextView }.text == "Night Session")
    }

    @Test
    fun homeListsAlbumsInProjectOrderAndPublicShows() {
        val texts = loggedIn().texts()
        // endsWith matches texts that carry something before the album name.
        val blue = texts.indexOfFirst { it.endsWith("Blue Hour") }
        val outside = texts.indexOfFirst { it.endsWith("Outside Album") }
        // blue in 0 until outside requires both albums to be found and Blue Hour to come first.
        assertTrue(blue in 0 until outside)
        assertTrue(texts.contains("Open Air Festival"))
        assertTrue(texts.contains("User guide"))
    }

    @Test
    fun homeListsProjectsWithoutLayoutOrderAfterOrderedOnes() {
        // Listed by the cloud as: order 2, none, order 1.
        val texts = loggedIn {
            val projects = cloud.data.getAsJsonArray("projects")
            // The first project is taken out and appended last. Rare Cuts, whose album has order
            // 1, is placed between them.
            val studioSessions = projects.remove(0)
            projects.add(JsonParser.parseString("""{"id": 12, "name": "Rare Cuts", "albums": [{"id": 120, "name": "Rare Album",
                "imageUrl": "images/album-110.png", "artist": {"id": 3, "name": "Various Artists"}, "order": 1, "tracks": []}]}"""))
            projects.add(studioSessions)
        }.texts()
        // Example: indexes [3, 7, 10] pass. Any -1 after a found index would break the sort, so
        // checking only the first for ≥ 0 ensures all three are shown.
        val order = listOf("Blue Hour", "Outside Album", "Rare Album").map { name -> texts.indexOfFirst { it.endsWith(name) } }
        assertEquals(order.sorted(), order)
        assertTrue(order.first() >= 0)
    }

    @Test
    fun albumDetailsListsTracksAndOpensDocumentsOutside() {
        val host = loggedIn()
        host.tap(host.texts().first { it.endsWith("Blue Hour") })
        val texts = host.texts()
        // Durations over an hour show as h:mm:ss (1:02:05) and shorter ones as m:ss (4:05).
        assertTrue(texts.containsAll(listOf("Opening", "4:05", "Night Drive", "1:02:05", "The Echoes")))
        // A device with a PDF viewer.
        shadowOf(host.activity.packageManager).addResolveInfoForIntent(
            Intent().setDataAndType(Uri.parse("https://example.com/notes.pdf"), "application/pdf"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "pdf.viewer"; name = "Viewer" } })
        // Without the resolve info added above, no app would handle the PDF intent.
        host.tap("Liner notes")
        // openedOutside holds the intents the app started outside itself, and the last one carries
        // the PDF's URL.
        assertEquals("https://example.com/notes.pdf", host.openedOutside.lastOrNull()?.data?.toString())
    }

    @Test
    fun imageTrackOpensItsImageWhichStaysWhenTheActivityIsMadeAgain() {
        val host = loggedIn {
            // Appends an image track (fileType IMAGE, fileUrl on the stub's base URL) to the first
            // album of the first project.
            cloud.data.getAsJsonArray("projects")[0].asJsonObject.getAsJsonArray("albums")[0].asJsonObject.getAsJsonArray("tracks").add(JsonParser.parseString(
                """{"id": 1004, "name": "Cover", "order": 4, "mediaFile": {"id": "mf-1004", "name": "Cover", "trackKey": "", "fileType": "IMAGE",
                "fileUrl": "${cloud.baseUrl}images/cover.png", "trackMetadata": {"DURATION": 0.0, "MEDIATYPE": "image/png", "TYPE": "image"}}}"""))
        }
        host.tap(host.texts().first { it.endsWith("Blue Hour") }).tap("Cover")
        host.find("dialog_image")
        // Dark mode turned on: the activity is made again, the dialog with it.
        host.turn("+night")
        // The dialog image is looked up again in the recreated activity.
        host.find("dialog_image")
    }

    @Test
    fun pagesAreHiddenFromAccessibilityOnlyWhileTheExpandedPlayerShows() {
        val host = loggedIn()
        val activity = host.activity as FragmentActivity
        // The view model is the activity's, the same one its fragments share.
        val controls = activity.getViewModel<PlayerControlViewModel>()
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // The settings screen's content, under its title.
        val settings = activity.supportFragmentManager.fragments.first { it is SettingsWrapperFragment }
            .childFragmentManager.fragments.first { it is SettingsFragment }.requireView().findViewById<View>(com.elmevel.sony360ramobile.R.id.fragment_name).parent as View
        host.tap("City Lights").until { controls.isPlaying() && controls.playerViewType.get() == PlayerViewType.Expanded }
        val hidden = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        // Both pages hide themselves and their descendants from accessibility while the expanded
        // player shows.
        assertEquals(listOf(hidden, hidden), listOf(home, settings).map { it.importantForAccessibility })
        // Stopped, the player hides; its view type stays Expanded.
        controls.stopPlayer()
        host.idle()
        // Both pages become accessible again, even though the view type stays Expanded.
        assertEquals(listOf(View.IMPORTANT_FOR_ACCESSIBILITY_YES, View.IMPORTANT_FOR_ACCESSIBILITY_YES), listOf(home, settings).map { it.importantForAccessibility })
    }

    @Test
    fun publicShowThatIsLiveOnHomePlaysOnTap() {
        val host = loggedIn()
        val controls = (host.activity as FragmentActivity).getViewModel<PlayerControlViewModel>()
        // Tapping the live public show plays its stream, whose mediaId is stream-2.
        host.tap("City Lights").until { controls.isPlaying() && controls.getCurrentTrackData()?.track?.mediaId == "stream-2" }
    }

    @Test
    fun myLiveShowsStatusesAndOpensDetails() {
        val host = loggedIn()
        host.tab("My Live").idle(1.0)
        assertTrue(host.texts().containsAll(listOf("Night Session", "Live now", "Spring Concert", "Coming soon")))
        (host.find("albums_list_view") as androidx.recyclerview.widget.RecyclerView).scrollToPosition(2)
        assertTrue(host.idle().texts().containsAll(listOf("Winter Recital", "Archive")))
        host.tap("Spring Concert")
        // The show's details page shows its artist.
        assertEquals("Mira Sol", (host.find("artist_name") as TextView).text.toString())
    }

    @Test
    fun loggedOutStartGoesToSetup() {
        // With no user logged in, launch opens the account setup.
        val host = AppHost().launch()
        assertTrue(host.activity is AccountSetupActivity)
    }

    @Test
    fun externalUrlAlbumOpensItsUrlInsteadOfDetails() {
        val host = loggedIn()
        host.tap(host.texts().first { it.endsWith("Outside Album") })
        assertEquals(Intent.ACTION_VIEW, host.openedOutside.lastOrNull()?.action)
        assertEquals("https://example.com/outside-album", host.openedOutside.lastOrNull()?.data?.toString())
        // The album's details, with its track "Opening", never open.
        assertFalse(host.texts().contains("Opening"))
    }

    @Test
    fun removedShowStaysRemovedAfterReload() {
        val host = loggedIn()
        host.tab("My Live").idle(1.0)
        val list = host.find("albums_list_view") as androidx.recyclerview.widget.RecyclerView
        // Only laid-out children are searched, so the row has to be on screen.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(com.elmevel.sony360ramobile.R.id.album_title_id)?.text == "Night Session" }
        row.findViewById<android.view.View>(com.elmevel.sony360ramobile.R.id.remove_item_field).performClick()
        // The removal takes effect once the confirm dialog's ok is clicked.
        host.idle().click("ok_button").idle(1.0)
        assertFalse(host.texts().contains("Night Session"))
        // Launching again reloads the list; the removed show stays gone while the others remain.
        host.launch().idle(2.0).tab("My Live").idle(1.0)
        assertFalse(host.texts().contains("Night Session"))
        assertTrue(host.texts().contains("Spring Concert"))
    }

    @Test
    fun liveShowJoinsAndArchivedShowPlaysItsArchive() {
        val host = loggedIn()
        val controls = (host.activity as FragmentActivity).getViewModel<PlayerControlViewModel>()
        // Finds exo_next on each call, as the activity's views can change between checks. The
        // visible button marks a track's seek controls.
        val next = { host.activity.findViewById<android.view.View>(com.elmevel.sony360ramobile.R.id.exo_next).visibility == android.view.View.VISIBLE }
        host.tab("My Live").idle(1.0).tap("Night Session").click("show_play_icon")
        // The player shows expanded, playing the live track.
        host.until { controls.isPlaying() && controls.playerViewType.get() == PlayerViewType.Expanded }
        assertEquals(true, controls.isTrackLive.get())
        // Back collapses it: the lite player shows the show, without a track's seek controls.
        host.back().until { host.text("source_name") == "Night Session" && !next() }

        // The second back leaves the show's details for the My Live list.
        host.back().find("albums_list_view").let { it as androidx.recyclerview.widget.RecyclerView }.scrollToPosition(2)
        host.idle().tap("Winter Recital").click("show_play_icon")
        // The archived show plays its archive as a track, so the next button shows.
        host.until { host.text("source_name") == "Winter Recital" && controls.isPlaying() && next() }
    }

    @Test
    fun showChatReadsSendsAndReceivesMessages() {
        val host = loggedIn()
        // The row's chat area (its last message) opens the show's details with the chat.
        host.tab("My Live").idle(1.0).tap("Sounds great")
        assertTrue(host.find("chat_main_wrapper").isShown && host.texts().containsAll(listOf("Hello everyone!", "Sounds great")))

        // Sent under the user's first and last name (the user has no nickname).
        host.type("chat_message_view", "Great show").click("send_message_button")
        // An emptied message field shows the send finished.
        host.until { "Great show" in host.texts() && "Ann Lee" in host.texts() && host.text("chat_message_view") == "" }
        // Someone else's message arrives.
        GlobalContext.get().get<AppSyncClient>().send(SendMessage("show-live", "studio-2", "Hi from Tom", "Tom")).blockingAwait()
        host.until { "Hi from Tom" in host.texts() }
    }
}
