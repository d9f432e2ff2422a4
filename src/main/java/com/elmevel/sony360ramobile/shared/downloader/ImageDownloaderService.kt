/*
 * Wraps Glide requests that share one placeholder for loading and failure. One request fills an
 * ImageView, and two are blocking loads turned into RxJava Singles on the io scheduler.
 */
package com.elmevel.sony360ramobile.shared.downloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** Loads the cloud's images through Glide, with a placeholder while loading and on failure. */
class ImageDownloaderService {

    fun download(context: Context, url: String?, @DrawableRes placeholder: Int): RequestBuilder<Drawable> =
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)

    fun downloadAndFillView(context: Context, view: ImageView, imageUrl: String, @DrawableRes placeholder: Int) {
        download(context, imageUrl, placeholder).into(view)
    }

    fun getDrawable(context: Context, url: String, @DrawableRes placeholderRes: Int): Single<Drawable> =
        Single.fromCallable { download(context, url, placeholderRes).submit().get() }.subscribeOn(Schedulers.io())

    fun getBitmap(context: Context, url: Uri, @DrawableRes placeholderRes: Int): Single<Bitmap> =
        Single.fromCallable {
            runCatching { Glide.with(context).asBitmap().load(url).submit().get() }
                .getOrElse { ContextCompat.getDrawable(context, placeholderRes)!!.toBitmap(64, 64) }
        }
            .subscribeOn(Schedulers.io())
}
