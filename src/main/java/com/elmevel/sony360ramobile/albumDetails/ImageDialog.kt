/*
 * Shows one image full-screen in a dialog, loaded from the URL in the ImageDialogData passed
 * through the fragment arguments. newInstance stores the data under PARAMS, and onCreateView reads
 * it back and asks the ImageDownloaderService to fill the ImageView, with a placeholder while it
 * loads.
 */
package com.elmevel.sony360ramobile.albumDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.ImageDialogData
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import org.koin.core.context.GlobalContext

/** The default service makes the no-argument constructor that Android recreates the dialog with. */
class ImageDialog(private val imageDownloaderService: ImageDownloaderService = GlobalContext.get().get()): DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_image, null)
        val data: ImageDialogData? = arguments?.getParcelable(PARAMS)
        val url: String? = data?.imageUrl

        val image = view.findViewById<ImageView>(R.id.dialog_image)
        // With no arguments or no image URL, the dialog shows an empty ImageView and no download
        // starts.
        url?.let { url ->
            imageDownloaderService.downloadAndFillView(requireContext(), view = image, imageUrl = url, placeholder = R.drawable.album_placeholder)
        }
        return view
    }

    override fun getTheme(): Int {
        // The black full-screen theme without a title bar lets the image take the whole screen.
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen
    }

    companion object {
        val PARAMS = "params"

        fun newInstance(imageData: ImageDialogData, imageDownloaderService: ImageDownloaderService) =
            ImageDialog(imageDownloaderService).apply {
                // Arguments are kept when Android recreates the fragment, so onCreateView can read
                // the data again after a configuration change.
                arguments = Bundle().apply {
                    putParcelable(PARAMS, imageData)
                }
            }
    }
}
