package com.elmevel.sony360ramobile.shared.analytics.model

/**
 * The statuses that events report by constant name.
 */
object EventStatus {
	/**
	 * Sent by constant name, so renaming one changes the reported status.
	 */
	enum class SignIn { SUCCESS, FAILURE }

	enum class PlaybackType { LOAD, START, PAUSE, RESUME, END, ERROR }

	enum class AppState { FOREGROUND, BACKGROUND }
}
