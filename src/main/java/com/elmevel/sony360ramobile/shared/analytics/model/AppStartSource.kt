/*
 * How the app was started; source is the text sent in events.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

enum class AppStartSource(val source: String) {
	LAUNCHER("launcher"),
	DEEP_LINK("deep_link"),
	NOTIFICATION("notification")
}
