// The QR screen as the app's ScanQR tab: PagerAdapter leaves it out of its default screens, so the test puts it in.
package com.elmevel.sony360ramobile.qr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.adapters.PagerAdapter
import com.elmevel.sony360ramobile.adapters.PagerAdapter.TabItemInfo
import com.elmevel.sony360ramobile.shared.Direction
import com.elmevel.sony360ramobile.shared.LoginManager
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.TabNavigate
import com.elmevel.stubs.camera.FrameCamera
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * NATIVE graphics mode gives the Bitmaps built here real pixel storage. Both the camera frame and
 * the PNG written for the picker are made from those pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRScanTest {
    /**
     * This getter reads the companion's lazy host, so every test in the class uses the same
     * AppHost. Users and sharedContent that one test adds to cloud.data are not cleared here.
     */
    private val host get() = shared
    /**
     * Collects each TabNavigate posted on the RxBus after open() subscribes. The tests compare it
     * with the expected list, and an empty list means no navigation happened.
     */
    private val navigations = ArrayList<Any>()

    private fun open(): Activity {
        // The permissions are granted before launch, so the activity finds them already held.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        (host.cloud.data.getAsJsonArray("users") ?: JsonArray().also { host.cloud.data.add("users", it) }).add(JsonParser.parseString(
            """{"id":98,"firstName":"Q","lastName":"R","email":"qr@example.com","username":"qr@example.com","password":"pw","studios":[]}"""))
        // The login blocks until it finishes, so the session exists before launch. The matching
        // user was appended to cloud.data just above; the users array is created first if it is
        // absent.
        KoinJavaComponent.get(LoginManager::class.java).login("qr@example.com", "pw").blockingGet()
        // The subscription is made before launch, so a navigation posted while the screen starts
        // up is still recorded.
        KoinJavaComponent.get(RxBus::class.java).getEvents().filter { it is TabNavigate }.subscribe { navigations.add(it) }
        host.launch()
        val pager = host.find("viewPager") as ViewPager
        pager.adapter = PagerAdapter((host.activity as FragmentActivity).supportFragmentManager).apply {
            screens = listOf(TabItemInfo.Home, TabItemInfo.MyLive, TabItemInfo.ScanQR, TabItemInfo.Settings)
        }
        // Index 2 is ScanQR in the list above (0 Home, 1 MyLive, 2 ScanQR, 3 Settings).
        pager.currentItem = 2
        host.idle()
        return host.activity
    }

    /**
     * Moves the main looper's clock 50 ms and sleeps 20 ms of real time per round, so both posted
     * work and background threads make progress. It stops when the condition holds or after 20 s
     * of wall time, and it returns quietly on timeout, so callers assert afterwards.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Array index it maps to x = it % 300 and y = it / 300; for example, index 301 is pixel (1,
     * 1). The pixel function chooses black where it returns true and white elsewhere.
     */
    private fun image(pixel: (Int, Int) -> Boolean) =
        Bitmap.createBitmap(IntArray(300 * 300) { if (pixel(it % 300, it / 300)) Color.BLACK else Color.WHITE }, 300, 300, Bitmap.Config.ARGB_8888)

    private fun errorShown(activity: Activity): Boolean {
        val text = activity.getString(R.string.qr_error)
        // A depth-first search that returns the first TextView whose text equals the qr_error
        // string.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // isShown is true only if the view and all its ancestors are visible, so a hidden error
        // label counts as not shown.
        return find(activity.window.decorView)?.isShown == true
    }

    companion object {
        /** One host for the class: its servers hold the machine's ports. */
        private val shared by lazy { AppHost() }
    }

    @After
    fun tearDown() {
        // FrameCamera.image is static, so it is cleared here to keep one test's code out of the
        // next test's camera.
        FrameCamera.image = null
    }

    @Test
    fun scannedShareLinkOpensItsLiveShow() {
        // The token maps to a free LIVE_SHOW share, and the scanned URL below carries the same
        // token.
        host.cloud.data.add("sharedContent", JsonParser.parseString(
            """{"qr-token": {"id": "share-1", "price": 0, "shareableType": "LIVE_SHOW", "liveShow": {"id": "show-live"}}}"""))
        // The 300x300 BitMatrix matches image()'s grid, so code[x, y] sets each pixel one to one.
        val code = QRCodeWriter().encode("${host.cloud.baseUrl}share?shareToken=qr-token", BarcodeFormat.QR_CODE, 300, 300)
        FrameCamera.image = image { x, y -> code[x, y] }

        open()
        idleUntil { navigations.isNotEmpty() }

        // Exactly one navigation must be recorded, and it goes to the list for show-live.
        assertEquals(listOf(TabNavigate(Direction.List("show-live"))), navigations)
        host.idle(1.0)
        assertEquals("Night Session", (host.find("live_show_title") as TextView).text.toString())
    }

    @Test
    fun pickedImageWithoutCodeShowsTheError() {
        val activity = open()
        assertFalse(errorShown(activity))
        // Clicking dashed must start an activity for result, and the next line takes it from the
        // shadow.
        activity.findViewById<View>(R.id.dashed).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val file = File.createTempFile("no-code", ".png")
        // Only the top-left quarter (x < 150, y < 150) is black, so the image holds no QR code to
        // decode.
        file.outputStream().use { image { x, y -> x < 150 && y < 150 }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the temp file's Uri as the picker's successful result.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idleUntil { errorShown(activity) }

        assertTrue(errorShown(activity))
        assertTrue(navigations.isEmpty())
    }
}
