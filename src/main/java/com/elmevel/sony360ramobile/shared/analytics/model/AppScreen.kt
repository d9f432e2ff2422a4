package com.elmevel.sony360ramobile.shared.analytics.model

/**
 * The screens whose showing is logged; the constant name is sent.
 */
enum class AppScreen {
	/**
	 * Renaming a constant changes the name sent with the event.
	 */
	INITIAL, LOG_IN, SIGN_UP, AUTHENTICATE, HOME, MY_LIVE, QR_SCAN, SETTINGS, SHOW_DETAILS, ALBUM_DETAILS, PLAYER
}
