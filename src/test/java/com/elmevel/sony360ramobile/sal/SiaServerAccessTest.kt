/*
 * Exercises the SiaServerAccess service under Robolectric, against the host's sia server, which
 * serves the hrtf and cp files named in the optimize URLs. Each test instance makes its own
 * AppHost, binds the service while its properties initialize, and registers a listener in init
 * that stores only the completion result. optimize() builds an Open URL, starts the run, and polls
 * the main looper until that result arrives. The tests then check the service's cp list, its
 * current and preferred cp, its optimization state and its stored files. The last test logs in and
 * launches the app to check the personalization upload to the cloud.
 */
package com.elmevel.sony360ramobile.sal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.os.Looper
import com.draratro.immersive_audio.sal.SiaOptimizationInfo
import com.draratro.immersive_audio.sal.SiaOptimizationState
import com.draratro.immersive_audio.sal.SiaResult
import com.draratro.immersive_audio.sal.SiaServerAccess
import com.draratro.immersive_audio.sal.SiaServerAccessListener
import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.shared.LoginManager
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Base64
import org.koin.java.KoinJavaComponent.get

@RunWith(RobolectricTestRunner::class)
class SiaServerAccessTest {
    /**
     * Properties initialize in declaration order, so host exists before bind() runs and before
     * url() reads host.sia.
     */
    private val host = AppHost()
    private val sia = bind()
    /**
     * Null means no completion has been reported; optimize() resets it before each run.
     */
    private var completed: SiaResult? = null

    /** Binds the service as the app's activity does, through its LocalBinder. */
    private fun bind(): SiaServerAccess {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SiaServerAccess::class.java)
        var bound: SiaServerAccess? = null
        app.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                bound = (binder as SiaServerAccess.LocalBinder).service
            }
            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
        // onServiceConnected is delivered through the main looper, so without this idle, bound
        // stays null and the !! below throws.
        shadowOf(Looper.getMainLooper()).idle()
        return bound!!
    }

    /**
     * With hrtf null, the hrtf parameter is left out entirely. Uri.encode escapes ':' and '/', so
     * each nested server URL stays a single parameter value; for example, url("cp-mdr7506.ba",
     * "MDR-7506") gives hrtf=<encoded base+hrtf-7f3a.brir>&cp=<encoded
     * base+cp-mdr7506.ba>&app=360RA&dev=MDR-7506&devtype=passive_wired.
     */
    private fun url(cp: String, dev: String, hrtf: String? = "hrtf-7f3a.brir") = "sony360ra://optimize?" +
        (if (hrtf != null) "hrtf=" + Uri.encode(host.sia.baseUrl + hrtf) + "&" else "") +
        "cp=" + Uri.encode(host.sia.baseUrl + cp) + "&app=360RA&dev=" + Uri.encode(dev) + "&devtype=passive_wired"

    private fun optimize(cp: String, dev: String, hrtf: String? = "hrtf-7f3a.brir"): SiaResult? {
        completed = null
        // The start must be accepted right away; the run's own outcome arrives later through the
        // listener.
        assertEquals(SiaResult.SUCCESS, sia.startOptimize(url(cp, dev, hrtf)))
        val end = System.currentTimeMillis() + 10_000
        while (completed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // This is null if no completion arrived within the 10 s.
        return completed
    }

    /**
     * Runs after sia is bound, so the listener is registered on the live service.
     */
    init {
        sia.registerListener(object : SiaServerAccessListener {
            override fun onOptimizationStarted(optimizationInfo: SiaOptimizationInfo?) {}
            override fun onOptimizationProgress(percentage: Int) {}
            override fun onOptimizationCompleted(optimizationResult: SiaResult?) { completed = optimizationResult }
            override fun onOptimizationStateChanged(optimizationInfo: SiaOptimizationInfo?) {}
        })
    }

    @Test
    fun openUrlOptimizationListsTheHeadsetAsCurrent() {
        assertEquals(SiaResult.SUCCESS, optimize("cp-mdr7506.ba", "MDR-7506"))
        assertEquals("MDR-7506", sia.currentCp.deviceName)
        assertEquals(listOf("MDR-7506"), sia.cpList.map { it.deviceName })
        val info = sia.optimizationInfo
        assertEquals(SiaOptimizationState.OPTIMIZATION_ENABLED, info.hrtfOptimizationState)
        assertEquals(SiaOptimizationState.OPTIMIZATION_ENABLED, info.cpOptimizationState)
    }

    @Test
    fun cpOnlyOptimizationLeavesTheStandardHrtfAsLatest() {
        assertEquals(SiaResult.SUCCESS, optimize("cp-mdr7506.ba", "MDR-7506", hrtf = null))
        // Even with no hrtf parameter, a file exists at hrtfAbsolutePath after the run.
        assertTrue(File(sia.hrtfAbsolutePath).isFile)
    }

    @Test
    fun cancelledOptimizationLetsTheNextOneStart() {
        assertEquals(SiaResult.SUCCESS, sia.startOptimize(url("cp-mdr7506.ba", "MDR-7506")))
        // The cancel comes immediately after the start, and the 2 s idle lets the cancelled run
        // settle before a new one must succeed.
        assertEquals(SiaResult.SUCCESS, sia.cancelOptimize())
        host.idle(2.0)
        assertEquals(SiaResult.SUCCESS, optimize("cp-mdr7506.ba", "MDR-7506"))
    }

    @Test
    fun serviceDestroyedBeforeTheOptimizationReportsStaysQuiet() {
        assertEquals(SiaResult.SUCCESS, sia.startOptimize(url("cp-mdr7506.ba", "MDR-7506")))
        // The worker downloads and stores while its reports wait on the main thread; the service then stops.
        Thread.sleep(2000)
        // onDestroy is called directly rather than through an unbind; completed staying null shows
        // that no completion is delivered after it.
        sia.onDestroy()
        host.idle(1.0)
        assertNull(completed)
    }

    @Test
    fun unknownFileFailsTheOptimization() {
        // A cp name the sia server does not serve gives NOT_FOUND and leaves no current cp and an
        // empty list.
        assertEquals(SiaResult.NOT_FOUND, optimize("cp-unknown.ba", "MDR-7506"))
        assertNull(sia.currentCp)
        assertEquals(0, sia.cpList.size)
    }

    @Test
    fun deletingThePreferredCpChangesTheCurrentOne() {
        optimize("cp-mdr7506.ba", "MDR-7506")
        // The same cp file under a second device name adds a second entry, and the later one
        // becomes both preferred and current.
        optimize("cp-mdr7506.ba", "MDR-CD900ST")
        assertEquals("MDR-CD900ST", sia.preferredCp)
        assertEquals("MDR-CD900ST", sia.currentCp.deviceName)
        // Deleting the preferred cp clears both preferred and current rather than falling back to
        // MDR-7506, which stays in the list.
        assertEquals(SiaResult.SUCCESS, sia.deleteCp("MDR-CD900ST"))
        assertNull(sia.preferredCp)
        assertNull(sia.currentCp)
        assertEquals(listOf("MDR-7506"), sia.cpList.map { it.deviceName })
    }

    @Test
    fun personalizationCheckUploadsWhenAnUpdateIsNeeded() {
        // Sets the users array to this one account, replacing any earlier value.
        host.cloud.data.add("users", JsonParser.parseString(
            """[{"id": 1, "email": "a@b.c", "username": "a@b.c", "password": "pw", "enabled": true, "studios": []}]"""))
        get(LoginManager::class.java).login("a@b.c", "pw").blockingGet()
        // Optimizing first leaves a local hrtf file and metafile for the check to upload.
        optimize("cp-mdr7506.ba", "MDR-7506")
        val app = RuntimeEnvironment.getApplication()
        // The app's start runs the check once its activity has the service bound.
        host.launch()
        val end = System.currentTimeMillis() + 10_000
        while (host.cloud.data.getAsJsonObject("personalization")?.getAsJsonObject("a@b.c")?.has("hrtf") != true &&
            System.currentTimeMillis() < end) host.idle(0.2)
        val stored = host.cloud.data.getAsJsonObject("personalization").getAsJsonObject("a@b.c")
        val hrtf = File(sia.hrtfAbsolutePath)
        assertEquals(hrtf.name, stored["hrtf"].asJsonObject["name"].asString)
        // The uploaded content is the Base64 of the local hrtf file, so decoding it must give back
        // the file's text.
        assertEquals(hrtf.readText(), String(Base64.getDecoder().decode(stored["hrtf"].asJsonObject["content"].asString)))
        assertEquals(File(app.filesDir, "com.draratro.immersive-audio/com.draratro.360ra.metafile.json").readText(),
            stored["manifest"].asString)

        // The cloud's manifest is now as new as the client's: nothing more is uploaded.
        stored.remove("hrtf")
        // The relaunch runs the check again, and the 2 s idle gives any upload time to land before
        // the assertion.
        host.launch().idle(2.0)
        assertFalse(stored.has("hrtf"))
    }
}
