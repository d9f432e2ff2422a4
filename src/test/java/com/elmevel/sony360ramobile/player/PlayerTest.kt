/*
 * Checks playback across AppMediaPlayer, PlayerControlViewModel, the renderer factory, the
 * downloader and PlayerStateMachine. Before each test a new AppHost is built and the player is
 * resolved from Koin. album builds the metadata to play, record collects an event stream into a
 * list, and waitFor idles the host until a check holds. Tests that need screens call
 * launchLoggedIn, which seeds one user, logs in and launches. They then act on the activity's view
 * model and views.
 */
package com.elmevel.sony360ramobile.player

import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.MediaFile
import com.elmevel.sony360ramobile.shared.MediaFileInfo
import com.elmevel.sony360ramobile.shared.TrackMetadata
import com.elmevel.sony360ramobile.analytics.AppAnalytics
import com.elmevel.sony360ramobile.shared.analytics.BaseCloudAnalytics
import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus.PlaybackType
import com.elmevel.sony360ramobile.shared.analytics.model.PlaybackAnalyticsEventInfo
import com.elmevel.sony360ramobile.shared.utils.Action
import com.elmevel.sony360ramobile.shared.utils.ActionDataInfo
import com.elmevel.sony360ramobile.shared.utils.PlayerStateMachine
import com.elmevel.sony360ramobile.shared.extensions.mapToPlayerSource
import com.elmevel.sony360ramobile.shared.player.AppMediaPlayer
import com.elmevel.sony360ramobile.shared.player.PlayMetadata
import com.elmevel.sony360ramobile.shared.player.events.CurrentPlaybackState
import com.elmevel.sony360ramobile.shared.player.events.CurrentPlaylistIndex
import com.elmevel.sony360ramobile.shared.player.events.MediaPlayerEvent.EventType
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.elmevel.sony360ramobile.shared.player.NativeMpeghRendererFactory
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import com.elmevel.sony360ramobile.shared.downloader.DownloadState
import com.elmevel.sony360ramobile.shared.downloader.MediaFileDownload
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.fragments.LitePlayerControlFragment
import com.elmevel.sony360ramobile.fragments.PlayerViewType
import com.elmevel.sony360ramobile.shared.LoginManager
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonParser
import org.junit.Assert.assertFalse
import org.koin.androidx.viewmodel.ext.android.getViewModel

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private lateinit var host: AppHost
    private lateinit var player: AppMediaPlayer

    @Before
    fun start() {
        // The host is built before the Koin lookup below.
        host = AppHost()
        player = GlobalContext.get().get()
    }

    /**
     * Each id becomes one track. Example: album("a", "b") gives "Track 1" (id 1, index 0) and
     * "Track 2" (id 2, index 1), each with a media file named after its id from the given source.
     * Tests pass "EXTERNAL" with a URL as the id.
     */
    private fun album(vararg fileIds: String, source: String = "AWS") = PlayMetadata(title = "Album", albumID = 1, projectId = 1,
        tracks = fileIds.mapIndexed { i, id ->
            MediaFileInfo(i + 1L, "Track ${i + 1}", i, MediaFile(id, "Track ${i + 1}", id, source, "AUDIO", null, TrackMetadata(2.0, "AUDIO", "audio")))
                .mapToPlayerSource(1, null, "Album", "")
        })

    /**
     * The subscription stays open for the rest of the test. Each add takes the list's lock, which
     * waitFor blocks can also take.
     */
    private fun <T> Observable<T>.record(): MutableList<T> = mutableListOf<T>().also { list -> subscribe { synchronized(list) { list.add(it) } } }

    /** Idles until [done]. */
    private fun waitFor(seconds: Double = 20.0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (!done() && System.currentTimeMillis() < end) host.idle(0.2)
        // Fails with "timed out" if done() still doesn't hold at the deadline.
        assertTrue("timed out", done())
    }

    @Test
    fun albumPlaysAndMovesToSecondTrackOnNext() {
        // Maps each playback-state event to its ExoPlayer state constant, such as
        // Player.STATE_READY.
        val states = player.events(EventType.PLAYBACK_STATE).map { (it.event.event as CurrentPlaybackState).playBackState }.record()
        val indexes = player.events(EventType.PLAYLIST_INDEX).map { (it.event.event as CurrentPlaylistIndex).index }.record()
        player.play(album("mf-1001", "mf-1002"), false, 0)
        waitFor { Player.STATE_READY in states }
        assertEquals(0, player.exoPlayer.currentWindowIndex)

        player.moveTo(1)
        // The playlist index event shows the move took effect before the window index is checked.
        waitFor { 1 in indexes }
        assertEquals(1, player.exoPlayer.currentWindowIndex)
    }

    @Test
    fun renderersTakeCommonAudioWithAndWithoutAnMpeghDecoder() {
        // 16-bit PCM, mono, 8 kHz.
        val wav = Format.Builder().setSampleMimeType(MimeTypes.AUDIO_RAW).setPcmEncoding(C.ENCODING_PCM_16BIT).setChannelCount(1).setSampleRate(8000).build()
        // Builds a new renderer set on each call, so the second call sees the changed codec list.
        // It passes if any audio renderer fully handles the PCM format.
        fun wavRendered() = NativeMpeghRendererFactory(RuntimeEnvironment.getApplication()).createRenderers(Handler(Looper.getMainLooper()),
            object : VideoRendererEventListener {}, object : AudioRendererEventListener {}, TextOutput { }, MetadataOutput { })
            .any { it.trackType == C.TRACK_TYPE_AUDIO && RendererCapabilities.getFormatSupport(it.capabilities.supportsFormat(wav)) == C.FORMAT_HANDLED }
        assertTrue(wavRendered())
        // A device with an MPEG-H decoder (the codec list read again): the player's renderers come with the MPEG-H one first.
        ShadowMediaCodecList.reset()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mpegh.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat(MimeTypes.AUDIO_MPEGH_MHM1, 48000, 2)).build()).build())
        // With the MPEG-H decoder present, plain PCM is still handled.
        assertTrue(wavRendered())
    }

    @Test
    fun controlViewModelFollowsTracksAndPlaylistClicks() {
        // This view model comes from Koin directly, not from an activity.
        val controls: PlayerControlViewModel = GlobalContext.get().get()
        val tracks = controls.getCurrentTrack().map { it.track.mediaId }.record()
        controls.play(album("mf-1001", "mf-1002"))
        waitFor { controls.playerShownField.get() == true && tracks.lastOrNull() == "mf-1001" }
        controls.onPlaylistItemClicked(1)
        waitFor { tracks.lastOrNull() == "mf-1002" }
        controls.stopPlayer()
        // stopPlayer hides the player at once, with no wait needed.
        assertEquals(false, controls.playerShownField.get())
    }

    @Test
    fun playbackErrorsShowTheirBanners() {
        val controls = launchLoggedIn().getViewModel<PlayerControlViewModel>()
        fun shown(text: String) = host.views().any { it is TextView && it.text == text }
        // Logged in on a second device, over the account's limit of one: the cloud signs no urls.
        val user = host.cloud.data.getAsJsonArray("users")[0].asJsonObject.apply { addProperty("hostLimit", 1) }
        GlobalContext.get().get<LoginManager>().login("lu@example.com", "pw").blockingGet()
        controls.play(album("mf-1001"))
        waitFor { shown("The maximum number of devices playing on this account has been reached.") }
        // This banner has no error_title view.
        assertFalse(host.views().any { host.idName(it) == "error_title" })

        // A file that isn't audio: the format banner.
        user.remove("hostLimit")
        controls.play(album(host.cloud.baseUrl + "images/cover.png", source = "EXTERNAL"))
        waitFor { shown("This track can't be played.") }

        // Subscribed only now, so errors from the earlier plays aren't counted.
        val errors = player.events(EventType.STREAM_SOURCE_ERROR, EventType.UNKNOWN_ERROR).map { it.event.type }.record()
        // Nothing listens on port 1 of this machine.
        controls.play(album("http://127.0.0.1:1/track.wav", source = "EXTERNAL"))
        // Allows up to 180 s for the failed connection to be reported.
        waitFor(180.0) { errors.isNotEmpty() }
        // Exactly one error event arrives, and it is a stream source error.
        assertEquals(listOf(EventType.STREAM_SOURCE_ERROR), errors)
        host.idle(0.2)
        assertTrue(host.screen(), shown("No internet connection") && host.find("top_banner_message").isShown)
    }

    private fun launchLoggedIn(): FragmentActivity {
        // add replaces any existing users array with one user, id 7, with empty names.
        host.cloud.data.add("users", JsonParser.parseString("""[{"id":7,"firstName":"","lastName":"","email":"lu@example.com","username":"lu@example.com","password":"pw","studios":[]}]"""))
        GlobalContext.get().get<LoginManager>().login("lu@example.com", "pw").blockingGet()
        return host.launch().idle(2.0).activity as FragmentActivity
    }

    @Test
    fun albumTrackClickPlaysAndItsDownloadReachesTheRowAndPlaysOffline() {
        val controls = launchLoggedIn().getViewModel<PlayerControlViewModel>()
        host.clickText(host.texts().first { it.endsWith("Blue Hour") }).idle(1.0)
        // Returns the grandparent of the track_title view showing that title. first throws if none
        // is shown.
        fun row(title: String) = host.views().first { host.idName(it) == "track_title" && (it as TextView).text == title }.parent.parent as View
        val states = player.events(EventType.PLAYBACK_STATE).map { (it.event.event as CurrentPlaybackState).playBackState }.record()
        host.clickText("Night Drive")
        // The player shows expanded; back collapses it over the album, showing the track.
        waitFor { Player.STATE_READY in states && controls.playerViewType.get() == PlayerViewType.Expanded }
        // The expanded player view has the player, tinted with the artwork's colour; the live view is hidden.
        host.idle(0.5)
        assertTrue(host.screen(), (host.find("exo_player_expanded_container") as PlayerView).player != null &&
                host.views().none { host.idName(it) == "exo_player_live_container" })
        // The expanded background's colour differs from colorPrimary.
        assertTrue((host.find("live_player_main_bg").background as ColorDrawable).color != host.activity.getColor(R.color.colorPrimary))
        host.back()
        waitFor { host.views().any { host.idName(it) == "source_name" && (it as TextView).text == "Night Drive" } }
        // The 360 mark shows on Night Drive's row but not on Opening's.
        assertTrue(row("Night Drive").findViewById<View>(R.id.sony_360_image).isShown)
        assertFalse(row("Opening").findViewById<View>(R.id.sony_360_image).isShown)

        row("Opening").findViewById<View>(R.id.download_ico_wrapper).performClick()
        host.idle(0.0)
        // Progress shows once the pending work has run, without waiting for the download.
        assertTrue(row("Opening").findViewById<View>(R.id.download_progress).isShown)
        val downloaded = host.activity.getDrawable(R.drawable.downloaded)!!.constantState
        // Drawables loaded from the same resource share a ConstantState, so the comparison finds
        // the downloaded icon.
        waitFor { row("Opening").findViewById<View>(R.id.download_song).let { it.isShown && it.background.constantState == downloaded } }

        // The cloud no longer has the file: it plays only from the stored copy.
        host.cloud.data.getAsJsonArray("mediaFiles").remove(0)
        val again = player.events(EventType.PLAYBACK_STATE).map { (it.event.event as CurrentPlaybackState).playBackState }.record()
        host.clickText("Opening")
        // Playback reaches ready for mf-1001 from the stored copy.
        waitFor { Player.STATE_READY in again && controls.getCurrentTrackData()?.track?.mediaId == "mf-1001" }

        // Stopped and resumed, the downloads report their progress again.
        val downloader: MediaFileDownload = GlobalContext.get().get()
        downloader.stop()
        // Progress is subscribed before resumeAll, so a Finished update can't come before the
        // subscription.
        val progress = downloader.observeDownload().record()
        downloader.resumeAll("")
        // Reads under the list's lock, as record's adds take it too.
        waitFor { synchronized(progress) { progress.any { map -> map.values.any { it.downloadState == DownloadState.Finished } } } }
    }

    @Test
    fun litePlayerShowsTrackPlaysPausesAndExpands() {
        val activity = launchLoggedIn()
        // The activity's shared player view model, which the lite player takes from the activity.
        val controls = activity.getViewModel<PlayerControlViewModel>()
        // The lite player in the activity's player container (unless the activity has put it there).
        if (activity.supportFragmentManager.fragments.none { it is LitePlayerControlFragment })
            // commitNow adds the fragment at once, so its views exist before playback starts.
            activity.supportFragmentManager.beginTransaction().add(R.id.player_container, LitePlayerControlFragment.newInstance()).commitNow()
        controls.play(album("mf-1001", "mf-1002"))
        waitFor { activity.findViewById<TextView>(R.id.source_name).text == "Track 1" && controls.isPlaying() }

        // A tap on the lite player expands it: the lite view hides and lets the player go.
        activity.findViewById<View>(R.id.player_lite_main).performClick()
        val lite = activity.findViewById<PlayerView>(R.id.exo_player_lite_container)
        assertEquals(PlayerViewType.Expanded, controls.playerViewType.get())
        // The expanded view takes the player away from the hidden lite view.
        assertTrue(!lite.isShown && lite.player == null)

        // Collapsed again, it shows the track and plays and pauses the shared player.
        controls.onPlayerCollapsed()
        host.idle()
        assertTrue(host.screen(), lite.isShown && "Track 1" in host.texts() && "Album" in host.texts())
        host.click("exo_pause")
        // exo_pause clears playWhenReady on the shared player; exo_play sets it again.
        assertFalse(controls.getActivePlayer().playWhenReady)
        host.click("exo_play")
        assertTrue(controls.getActivePlayer().playWhenReady)

        // Made again while collapsed (dark mode turned on), the lite view shows with the player.
        host.turn("+night")
        val again = host.activity.findViewById<PlayerView>(R.id.exo_player_lite_container)
        // The recreated lite view shows, holding the same player instance.
        assertTrue(again.visibility == View.VISIBLE && again.player === controls.getActivePlayer())
    }

    @Test
    fun expandedPlayerShowsLiveShowWithViewersAndChatThenFullScreenAndItsEnd() {
        // The viewer count is seeded before launch so the show's screen reads 12.
        host.cloud.data.getAsJsonArray("liveShows").map { it.asJsonObject }.first { it["id"].asString == "show-live" }.addProperty("liveUsers", 12)
        val controls = launchLoggedIn().getViewModel<PlayerControlViewModel>()
        host.tab("My Live").idle(1.0).clickText("Night Session").idle(1.0).click("show_play_icon")
        // The live view plays the show under its title, with the viewer count and the show's chat.
        waitFor { controls.isPlaying() && "12" in host.texts() && "Sounds great" in host.texts() }
        assertTrue(host.screen(), (host.find("exo_player_live_container") as PlayerView).player != null && "Night Session" in host.texts())
        host.type("chat_message_view", "Great show").click("send_message_button")
        // The user has empty first and last names, so the message shows under the email.
        waitFor { "Great show" in host.texts() && "lu@example.com" in host.texts() && (host.find("chat_message_view") as TextView).text.isEmpty() }
        host.click("mute_button_toolbar")
        // The mute button sets the player's volume to 0.
        assertEquals(0f, controls.getActivePlayer().volume)

        // Turned to landscape it goes full screen, the player alone; the show's end shows the ended message; back collapses.
        host.turn("+land")
        assertEquals(PlayerViewType.FullScreen, controls.playerViewType.get())
        // In full screen the header and chat wrapper aren't in the view tree.
        assertTrue(host.screen(), host.views().none { host.idName(it) in listOf("header", "chat_layout_wrapper") })
        // Ending the show switches the full-screen view to the ended layout.
        controls.stopPlayingShow("show-live")
        host.idle()
        assertTrue(host.find("live_finished_layout").isShown)
        host.back()
        // Back leaves full screen collapsed, with the expanded background removed.
        assertTrue(host.screen(), host.views().none { host.idName(it) == "live_player_main_bg" } && controls.playerViewType.get() == PlayerViewType.Collapsed)
    }

    @Test
    fun stateMachineLogsStartPauseResumeAndEndsAtTheLastPosition() {
        // Collects playback events by overriding logPlaybackEvent; every other member delegates to
        // the Koin instance.
        val logged = mutableListOf<PlaybackAnalyticsEventInfo>()
        val cloudAnalytics = object : BaseCloudAnalytics by GlobalContext.get().get<BaseCloudAnalytics>() {
            override fun logPlaybackEvent(eventInfo: PlaybackAnalyticsEventInfo) {
                logged.add(eventInfo)
            }
        }
        val machine = PlayerStateMachine(AppAnalytics(cloudAnalytics), GlobalContext.get().get())
        // Builds the data for one step at a playback position in seconds.
        fun at(seconds: Int) = ActionDataInfo("mf-1001", 1, 1, showId = "1", currentPlaybackPosition = seconds)
        // Buffer and End are used without a constructor, so each step sets dataInfo again just
        // before passing them.
        machine.goToNextState(Action.Buffer.apply { dataInfo = at(0) })
        machine.goToNextState(Action.Ready(true).apply { dataInfo = at(0) })
        machine.goToNextState(Action.Ready(false).apply { dataInfo = at(5) })
        machine.goToNextState(Action.Buffer.apply { dataInfo = at(5) })
        machine.goToNextState(Action.Ready(true).apply { dataInfo = at(5) })
        machine.goToNextState(Action.End.apply { dataInfo = at(30) })

        // Buffer then Ready(true) logs LOAD and START; Ready(false) logs PAUSE; Buffer then
        // Ready(true) logs LOAD and RESUME; End logs END.
        assertEquals(listOf(PlaybackType.LOAD, PlaybackType.START, PlaybackType.PAUSE, PlaybackType.LOAD, PlaybackType.RESUME, PlaybackType.END),
            logged.map { it.playbackState })
        // END carries the position of its own step, 30.
        assertEquals(30, logged.last().playbackPosition)
        // LOAD, START and PAUSE share one content session id.
        assertEquals(1, logged.take(3).map { it.contentSessionId }.distinct().size)
    }
}
