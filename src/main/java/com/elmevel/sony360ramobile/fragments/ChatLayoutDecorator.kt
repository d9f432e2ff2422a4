/*
 * Shows an author logo either as a downloaded image or as text, hiding the other view.
 */
package com.elmevel.sony360ramobile.fragments

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.extensions.visible

/** A chat author's logo: the profile picture where there is one, else the author's initials. */
object ChatLayoutDecorator {
    fun prepareChatLogo(
        logoTextView: TextView?,
        logoText: String,
        logoImageView: ImageView?,
        logoUrl: String?,
        imageDownloaderService: ImageDownloaderService,
        context: Context
    ) {
        // The image is used only when both a URL and an image view exist; a null URL shows
        // logoText instead.
        val useImage = logoUrl != null && logoImageView != null
        logoTextView?.text = logoText
        logoTextView?.visible(!useImage)
        logoImageView?.visible(useImage)
        // The !! cannot fail here, since useImage is true only with a non-null logoImageView.
        if (useImage) imageDownloaderService.download(context, logoUrl, R.drawable.album_placeholder).circleCrop().into(logoImageView!!)
    }
}
