package com.elmevel.sony360ramobile.qr

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.Observable
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.databinding.FragmentQrBinding
import com.elmevel.sony360ramobile.fragments.PlayerControlViewModel
import com.elmevel.sony360ramobile.shared.utils.RegisterStatus
import com.elmevel.stubs.camera.FrameCamera
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tbruyelle.rxpermissions2.RxPermissions
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Scans a QR code with the camera, or reads one from a picked image, and opens the content that it links to.
 */
class QRScanFragment : BaseFragment<FragmentQrBinding, QRScanViewModel>() {

    private val playerControlViewModel: PlayerControlViewModel by sharedViewModel()

    private val qrScanViewModel: QRScanViewModel by viewModel {
        parametersOf(activity, parentFragmentManager, playerControlViewModel)
    }

    private val reader = QRCodeReader()
    private var camera: FrameCamera? = null

    /** The code last sent to be read: frames that show it again are skipped. */
    private var lastCode: String? = null

    private val statusCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            onStatus(viewModel.sharedContentStatus.get() ?: return)
        }
    }

    override fun getBindingVariable() = BR.viewModel

    override fun getViewModel() = qrScanViewModel

    override fun layoutRes() = R.layout.fragment_qr

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        viewModel.fromLoginSource = requireArguments().getBoolean(FROM_LOGIN)
        viewModel.onCreateView(requireContext(), view)
        viewModel.sharedContentStatus.addOnPropertyChangedCallback(statusCallback)
        camera = FrameCamera(viewDataBinding.cameraPreview) { data, width, height ->
            decode(data, width, height)?.takeIf { it != lastCode }?.let { read(it, fromCamera = true) }
        }
        viewDataBinding.dashed.setOnClickListener { pickImage() }
        return view
    }

    override fun onResume() {
        super.onResume()
        lastCode = null
        compositeDisposable.add(RxPermissions(requireActivity()).request(Manifest.permission.CAMERA)
            .subscribe { granted -> if (granted && isResumed) camera?.start() })
    }

    override fun onPause() {
        camera?.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        viewModel.sharedContentStatus.removeOnPropertyChangedCallback(statusCallback)
        viewModel.onDestroyView(requireContext())
        camera = null
        super.onDestroyView()
    }

    private fun pickImage() {
        viewModel.errorDisplayed.set(false)
        compositeDisposable.add(viewModel.loadImageForQR().subscribe({ image ->
            decode(image.data, image.width, image.height)?.let { read(it, fromCamera = false) }
                ?: viewModel.errorDisplayed.set(true)
        }, { viewModel.errorDisplayed.set(true) }))
    }

    private fun read(code: String, fromCamera: Boolean) {
        lastCode = code
        viewModel.errorDisplayed.set(false)
        viewModel.onQRCodeResolved(code, fromCamera)
    }

    private fun onStatus(status: RegisterStatus) {
        viewDataBinding.progressView.visibility = if (status == RegisterStatus.Start) View.VISIBLE else View.GONE
        when (status) {
            is RegisterStatus.Success -> viewModel.navigateToNext(status.isLiveShow, status.liveShowId)
            is RegisterStatus.Error -> viewModel.errorDisplayed.set(true)
            RegisterStatus.Start -> Unit
        }
    }

    /** The text of the QR code in a plane of one luminance byte a pixel, or null when it shows none. */
    private fun decode(data: ByteArray, width: Int, height: Int): String? = try {
        reader.decode(BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).text
    } catch (e: ReaderException) {
        null
    } finally {
        reader.reset()
    }

    companion object {
        private const val FROM_LOGIN = "from_login"

        @JvmStatic
        fun newInstance(fromLogin: Boolean) = QRScanFragment().apply { arguments = bundleOf(FROM_LOGIN to fromLogin) }
    }
}
