/*
 * Stand-in for the device camera (a device that the host here doesn't have, so CameraX can't run): while
 * started, it shows an image in the preview and hands the scanner that image's luminance plane as the
 * camera's frames, five a second. The image is the one in front of the "camera": [image], or the file that
 * the system property camera.image names; with none there are no frames.
 */
package com.elmevel.stubs.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.camera.view.PreviewView

class FrameCamera(private val preview: PreviewView, private val onFrame: (data: ByteArray, width: Int, height: Int) -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val view = ImageView(preview.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val tick = object : Runnable {
        override fun run() {
            image?.let {
                view.setImageBitmap(it)
                val pixels = IntArray(it.width * it.height).also { p -> it.getPixels(p, 0, it.width, 0, 0, it.width, it.height) }
                onFrame(ByteArray(pixels.size) { i ->
                    (Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114).div(1000).toByte()
                }, it.width, it.height)
            }
            handler.postDelayed(this, 200)
        }
    }

    fun start() {
        if (view.parent == null) preview.addView(view)
        handler.post(tick)
    }

    fun stop() = handler.removeCallbacks(tick)

    companion object {
        @JvmStatic
        var image: Bitmap? = System.getProperty("camera.image")?.let { BitmapFactory.decodeFile(it) }
    }
}
