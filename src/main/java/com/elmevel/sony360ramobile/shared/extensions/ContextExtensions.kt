/*
 * Opens a url, given as text or as a string resource, in an app that views it.
 * FLAG_ACTIVITY_NEW_TASK allows this from a non-activity Context.
 */
package com.elmevel.sony360ramobile.shared.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes

fun Context.launchActivityForUrl(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Context.launchActivityForUrl(@StringRes urlRes: Int) = launchActivityForUrl(getString(urlRes))
