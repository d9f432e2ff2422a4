/*
 * Resolves scanned QR text through the link reader and republishes its status. It loads a gallery
 * image as pixel data for decoding and sends tab navigation events on the bus. The activity and
 * fragment manager come from weak references in the base class and are dereferenced with !!, so
 * these calls must run while both are alive. Player state changes are relayed to whatever callback
 * the screen has assigned.
 */
package com.elmevel.sony360ramobile.qr

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.mlsdev.rximagepicker.RxImageConverters
import com.mlsdev.rximagepicker.RxImagePicker
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.fragments.PlayerViewType
import com.elmevel.sony360ramobile.logger.Loggable
import com.elmevel.sony360ramobile.shared.Direction
import com.elmevel.sony360ramobile.shared.RxBus
import com.elmevel.sony360ramobile.shared.TabNavigate
import com.elmevel.sony360ramobile.shared.ui.fragment.BottomViewModel
import com.elmevel.sony360ramobile.shared.utils.InternalLinkReader
import com.elmevel.sony360ramobile.shared.utils.RegisterStatus
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Maybe

class QRScanViewModel(
    private val internalLinkReader: InternalLinkReader,
    playerControlViewModel: PlayerControlViewModel,
    private val bus: RxBus,
    activity: Activity,
    fragmentManager: FragmentManager
) : BottomViewModel(playerControlViewModel, fragmentManager = fragmentManager, activity = activity), Loggable {

    /**
     * The cast requires the activity passed in to be a FragmentActivity; any other Activity throws
     * here during construction.
     */
    private val rxPermissions = RxPermissions(activity as FragmentActivity)
    var playerTypeCallback: ((PlayerViewType) -> Unit)? = null
    val errorDisplayed = ObservableField<Boolean>(false)
    val sharedContentStatus = ObservableField<RegisterStatus>()
    var fromLoginSource: Boolean = false

    fun onQRCodeResolved(qrCodeData: String, fromCamera: Boolean = true) {
        // Setting the status and then clearing it to null makes each result notify observers once,
        // and lets an identical status fire again later, since ObservableField only notifies when
        // its value changes.
        internalLinkReader.readLink(
            context = activityWeakReference.get()!!,
            filter = qrCodeData,
            callBack = { result ->
                sharedContentStatus.set(result)
                sharedContentStatus.set(null)
            }
        )
    }

    fun loadImageForQR(): Maybe<BitmapData> {
        return rxPermissions
            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
            .flatMapMaybe {
                // If storage permission is denied, the chain completes empty, with no image and no
                // error.
                if (it) {
                    // The picker allows several images, but only the first URI is converted; the
                    // outer firstElement keeps just the first permission result.
                    RxImagePicker.with(fragmentManagerWeakReference.get()!!).requestMultipleImages()
                        .doOnError { it.printStackTrace() }
                        .flatMap { imagesUri ->
                            RxImageConverters.uriToBitmap(
                                activityWeakReference.get()!!,
                                imagesUri[0]
                            )
                        }.doOnError { it.printStackTrace() }
                        .map {
                            // One ARGB int per pixel, e.g. a 100x50 image gives 5000 entries; each
                            // is then narrowed to its low byte in data.
                            val intArray = IntArray(it.width * it.height)
                            //copy pixel data from the Bitmap into the 'intArray' array
                            it.getPixels(intArray, 0, it.width, 0, 0, it.width, it.height)

                            return@map BitmapData(
                                bitmap = it,
                                data = intArray.map { it.toByte() }.toByteArray(),
                                width = it.width, height = it.height
                            )
                        }.firstElement()
                } else Maybe.empty<BitmapData>()
            }
            .firstElement()
    }

    fun navigateToNext(liveShowScanned: Boolean, liveShowId: String? = null) {
        // A scanned live show opens the list for that id, which may be null; anything else returns
        // to Home.
        bus.send(if (liveShowScanned) TabNavigate(Direction.List(liveShowId)) else TabNavigate(
            Direction.Home
        )
        )
    }

    override fun onPlayerStateChanged(type: PlayerViewType) {
        playerTypeCallback?.invoke(type)
    }

    data class BitmapData(val bitmap: Bitmap, val data: ByteArray, val width: Int, val height: Int)
}
