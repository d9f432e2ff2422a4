/*
 * Stand-in for the RxImagePicker library's converters (not served): only the member that the app calls,
 * reading the image through the platform's content resolver.
 */
package com.mlsdev.rximagepicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.reactivex.Observable

object RxImageConverters {
    @JvmStatic
    fun uriToBitmap(context: Context, uri: Uri): Observable<Bitmap> = Observable.fromCallable {
        context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("not an image: $uri")
    }
}
