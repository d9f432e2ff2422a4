package com.elmevel.sony360ramobile.shared

import android.content.Context
import android.view.Menu
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext

/** Gives the Cast framework's context and its media-route button; null where the device has no Cast services. */
class CastProvider {
    /**
     * getSharedInstance throws where Cast services are missing, and runCatching turns that into
     * null.
     */
    fun context(appContext: Context): CastContext? = runCatching { CastContext.getSharedInstance(appContext) }.getOrNull()

    /**
     * Null when the button can't be set up.
     */
    fun setUpMediaRouteButton(appContext: Context, menu: Menu, mediaButtonId: Int) =
        runCatching { CastButtonFactory.setUpMediaRouteButton(appContext, menu, mediaButtonId) }.getOrNull()
}
