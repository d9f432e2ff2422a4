/*
 * Sources of a QR code; EXTERNAL maps to the string "unknown".
 */
package com.elmevel.sony360ramobile.shared.analytics.model

enum class QRCodeSource(val source: String) {
	CAMERA("camera"),
	IMAGE("image"),
	LIBRARY("library"),
	LOGIN("login"),
	APP("app"),
	EXTERNAL("unknown")
}
