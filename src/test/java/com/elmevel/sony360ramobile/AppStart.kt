package com.elmevel.sony360ramobile

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.ExecutionListener
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.google.android.material.tabs.TabLayout
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.elmevel.stubs.ChatServer
import com.elmevel.stubs.PushPlatform
import com.elmevel.stubs.CloudServer
import com.elmevel.stubs.SiaServer
import java.io.File
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption
import java.io.FileOutputStream
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The host of the app here: starts it from its launcher under Robolectric and takes a user's steps.
 * Steps (README): click:ID, clicktext:TEXT, type:ID=TEXT, back, home, icon, wait:SECONDS, link:URI, push:KEY=VALUE,...
 * As a phone, it is online on a validated network, creates the services that the app starts or binds, and shows its dialogs.
 */
class AppHost {
    /**
     * The activities started here, oldest first; the last is the one shown.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    /**
     * Throws while no activity has been started.
     */
    val activity: Activity get() = controllers.last().get()

    /** WorkManager and its constraint trackers are process-wide singletons: each launch gets its own on the new
     *  application, and the previous launch's work, when it ends, no longer reaches the old trackers' receivers. */
    private val work = RuntimeEnvironment.getApplication().let {
        // Detaches the previous launch's execution listeners, so its work ending later does not
        // call into them.
        WorkManagerImpl.getInstance()?.let { old ->
            old.schedulers.filterIsInstance<ExecutionListener>().forEach { listener -> old.processor.removeExecutionListener(listener) }
        }
        // Clears the trackers singleton by reflection, so the next use builds trackers on the new
        // application.
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(WorkManagerImpl(it,
        Configuration.Builder().build(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()))) }

    /** The stubs servers that the app talks to, new for each launch. */
    val cloud: CloudServer
    val sia: SiaServer
    val chat: ChatServer

    init {
        // The companion's lock must be held before any server below binds its ports. lock() waits
        // while another JVM holds it.
        portsLock
        // Stops the servers of the previous launch in this JVM, even one from another sandbox, so
        // their ports are free.
        running.forEach { it.run() }
        running.clear()
        // Each stop is queued for the next AppHost. Until then, or until the JVM ends, the servers
        // keep running after the test.
        cloud = CloudServer().start().also { running.add(Runnable(it::stop)) }
        sia = SiaServer().start().also { running.add(Runnable(it::stop)) }
        chat = ChatServer().start().also { running.add(Runnable(it::stop)) }
        System.setProperty("robolectric.bindRealServices", "true")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /** Starts the launcher activity. */
    fun launch(): AppHost {
        val context = RuntimeEnvironment.getApplication()
        // Fails here when the manifest declares no launcher activity.
        return start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }

    /** A tapped link, as Android sends it: VIEW, started in the app's activity whose filter takes it, or else outside. */
    fun link(uri: android.net.Uri): AppHost {
        val intent = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
        // MATCH_DEFAULT_ONLY keeps only filters with CATEGORY_DEFAULT, which an implicit
        // startActivity requires.
        val match = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            ?: return apply { openedOutside.add(intent) }
        // Made explicit, so start can load the activity class by name.
        return start(intent.setClassName(match.activityInfo.packageName, match.activityInfo.name))
    }

    /** The activities that stand stopped: covered by another, or left with the home button. */
    private val stopped = HashSet<ActivityController<out Activity>>()

    /** Starts the activity over the shown one, which pauses and then, once covered, stops; finished ones go. */
    private fun start(intent: Intent): AppHost {
        // Finished activities go first. A stopped one is only destroyed; one still shown is paused
        // and stopped before that.
        controllers.removeAll { it.get().isFinishing.also { finished -> if (finished) (if (stopped.remove(it)) it else it.pause().stop()).destroy() } }
        // A top activity that is already stopped is not paused again.
        val covered = controllers.lastOrNull()?.takeUnless { it in stopped }?.pause()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() takes the activity through create, start, resume and visible.
        controllers.add(Robolectric.buildActivity(cls, intent).setup())
        // The covered activity stops only after the new one has resumed, the order Android uses.
        covered?.stop()?.also { stopped.add(it) }
        idle()
        return this
    }

    /** Lets the main looper and the app's background work run for [seconds]. */
    fun idle(seconds: Double = 0.3): AppHost {
        // Wall-clock time, as the servers and WorkManager run on real threads. The looper's clock
        // advances 50 ms per pass. The do-while makes at least one pass even for 0 seconds.
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            followStartedActivities()
            startServices()
            // Gives the background threads real time between passes.
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        return this
    }

    /** What the app opened outside itself (links, documents), in order. */
    val openedOutside = ArrayList<Intent>()

    private fun followStartedActivities() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drained in order. Each start idles and can queue further starts.
        var started = app.nextStartedActivity
        while (started != null) {
            // Only explicit intents to this app start here; implicit ones (no component) count as
            // opened outside.
            if (started.component != null && started.component!!.packageName == activity.packageName) {
                start(started)
            } else {
                openedOutside.add(started)
            }
            started = app.nextStartedActivity
        }
        // One finish per pass, and the only activity is never removed. The one below is restarted
        // before the finished one stops and is destroyed, as Android orders it.
        if (controllers.size > 1 && activity.isFinishing) {
            val finished = controllers.removeAt(controllers.size - 1).pause()
            controllers.last().takeIf { stopped.remove(it) }?.restart()?.resume()
            finished.stop().destroy()
        }
    }

    /** The app's started services, each created once and given every command sent to it. */
    private val services = HashMap<String, ServiceController<out Service>>()
    /**
     * Start ids count across all services, from 1.
     */
    private var lastStartId = 0

    private fun startServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent = app.nextStartedService
        while (intent != null) {
            // Services of other packages are ignored.
            val name = intent.component?.takeIf { it.packageName == RuntimeEnvironment.getApplication().packageName }?.className
            // One controller per class, made by the first intent. Later intents only get
            // startCommand.
            if (name != null) services.getOrPut(name) { Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create() }
                .withIntent(intent).startCommand(0, ++lastStartId)
            intent = app.nextStartedService
        }
    }

    /** The visible views of the activity, then of each dialog that it shows. */
    fun views(): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            // A hidden view's children are skipped too. isShown is also false for a view that
            // isn't attached.
            if (!v.isShown) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        // getShownDialogs can keep dismissed dialogs, so only those still showing are walked.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { walk(it.window!!.decorView) }
        return out
    }

    /**
     * Resource ids have a nonzero top byte (0x7f0a0012 ushr 24 = 0x7f); generated ids don't and
     * give "". An id with no entry name falls back to its number.
     */
    fun idName(v: View): String =
        if (v.id != View.NO_ID && v.id ushr 24 != 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("${v.id}") else ""

    /**
     * The first match in walk order, so the activity's views come before any dialog's.
     */
    fun find(id: String): View = views().firstOrNull { idName(it) == id } ?: error("no visible view with id $id")

    /** The view with this text, on the screen before one off it (a pager's page beside the shown one). */
    fun findText(text: String): View = views().filter { it is TextView && it.text.toString() == text }
        .let { found -> found.firstOrNull { it.getGlobalVisibleRect(android.graphics.Rect()) } ?: found.firstOrNull() } ?: error("no visible view with text $text")

    fun click(id: String) = tapOn(find(id))

    fun clickText(text: String) = tapOn(findText(text))

    /** Clicks the view, or the nearest view around it that takes clicks (a tab, a row, an icon's frame), as a tap does. */
    private fun tapOn(target: View) = apply {
        var view = target
        // Climbs while the view neither is clickable nor has a listener. At the root, the root is
        // clicked anyway.
        while (!view.isClickable && !view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick(); idle()
    }

    /**
     * Throws ClassCastException when the view is not an EditText.
     */
    fun type(id: String, text: String) = apply { (find(id) as EditText).setText(text); idle() }

    fun back() = apply { activity.onBackPressed(); idle() }

    /** Turns the device ("+land", "+port"): the activity takes the change, or is made again, as its manifest says. */
    fun turn(qualifiers: String) = apply { RuntimeEnvironment.setQualifiers(qualifiers); controllers.last().configurationChange(); idle() }

    /** Selects the tab with this title. */
    fun tab(title: String) = apply {
        // The first TabLayout in walk order.
        val tabs = views().filterIsInstance<TabLayout>().first()
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.view.performClick(); idle()
    }

    /** The home button: the shown activity pauses and stops; the app and its services stay. */
    fun home() = apply { controllers.last().takeIf { stopped.add(it) }?.pause()?.stop(); idle() }

    /** A tap on the app's icon: its stopped activity restarts and resumes; with none open, the launcher activity starts. */
    fun icon(): AppHost {
        val top = controllers.lastOrNull()
        // With no activity, or a finishing top, this is a fresh launch.
        if (top == null || top.get().isFinishing) return launch()
        // A top activity that isn't stopped is only idled.
        return apply { if (stopped.remove(top)) top.restart().resume(); idle() }
    }

    fun texts(): List<String> = views().filterIsInstance<TextView>().map { it.text.toString() }

    fun screen(): String = buildString {
        appendLine("== ${activity.javaClass.simpleName}")
        for (v in views()) {
            val text = (v as? TextView)?.text?.toString()
            // Views with neither an id name nor text are left out.
            if (idName(v).isEmpty() && text.isNullOrEmpty()) continue
            appendLine("  ${idName(v).ifEmpty { "-" }}  ${v.javaClass.simpleName}${if (text.isNullOrEmpty()) "" else "  \"$text\""}" +
                if ((v as? CompoundButton)?.isChecked == true) " checked" else "")
        }
    }

    companion object {
        /** JVM-wide (Robolectric loads this class again for each sandbox): the running servers' stops, and the
         *  lock on their ports, which are this machine's, so one test run at a time holds them until its JVM ends. */
        @Suppress("UNCHECKED_CAST")
        private val running = System.getProperties().getOrPut("sony360ramobile.stubs") { ArrayList<Runnable>() } as MutableList<Runnable>
        /**
         * Kept in the JVM-wide properties, so the channel and lock stay reachable and are taken
         * once. A second lock() on the file in this JVM would throw OverlappingFileLockException.
         */
        private val portsLock = System.getProperties().getOrPut("sony360ramobile.lock") {
            FileChannel.open(File(System.getProperty("java.io.tmpdir"), "sony360ramobile-stubs.lock").toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock()
        }
    }

    fun png(file: File) {
        val root = activity.window.decorView
        // At least 1×1, because createBitmap throws for a zero size before layout.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** The start command (README): mvn test -Pstart -Dsteps="click:log_in_button;wait:2". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun run() {
        val host = AppHost().launch()
        // Steps are split on ';' and blank ones dropped. With no property, only screen 0 is shown.
        val steps = (System.getProperty("steps") ?: "").split(";").map { it.trim() }.filter { it.isNotEmpty() }
        // Screen 0 is the state right after launch, before any step.
        show(host, 0, "start")
        steps.forEachIndexed { i, step ->
            val (verb, arg) = step.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            // Counted before the step, so only this step's outside openings are printed.
            val openedBefore = host.openedOutside.size
            // type splits on the first '=' and fails without one. push takes comma-separated
            // KEY=VALUE pairs, each split at its first '='.
            when (verb) {
                "click" -> host.click(arg)
                "clicktext" -> host.clickText(arg)
                "type" -> arg.split("=", limit = 2).let { host.type(it[0], it[1]) }
                "back" -> host.back()
                "home" -> host.home()
                "icon" -> host.icon()
                "wait" -> host.idle(arg.toDouble())
                "link" -> host.link(android.net.Uri.parse(arg))
                "push" -> PushPlatform.deliver(arg.split(",").associate { it.substringBefore("=") to it.substringAfter("=") }).also { host.idle() }
                else -> error("unknown step $step")
            }
            show(host, i + 1, step)
            host.openedOutside.drop(openedBefore).forEach { println("opened: ${it.action} ${it.data}") }
        }
    }

    private fun show(host: AppHost, n: Int, step: String) {
        // Relative to the working directory. A run overwrites earlier screens with the same n.
        val png = File("target/screen-$n.png")
        host.png(png)
        println("-- step $n: $step (${png.path})\n${host.screen()}")
    }
}
