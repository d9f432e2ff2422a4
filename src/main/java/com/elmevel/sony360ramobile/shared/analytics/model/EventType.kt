/*
 * Event kinds; type is the lowercase string sent as BaseEvent.type.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

enum class EventType(val type: String) {
	APP_START("app_start"),
	APP_STATE("app_state"),
	SCREEN_SHOW("screen_show"),
	SIGN_IN("sign_in"),
	SIGN_UP("sign_up"),
	QR_CODE("qr_code"),
	STUDIO_SWITCH("studio_switch"),
	PLAYBACK("playback"),
}
