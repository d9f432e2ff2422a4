package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.host.Host

import java.util.UUID

/**
 * One metrics event as it is cached and sent. username, sessionId, userId and studioId are filled
 * in by CloudAnalyticsImpl before the event is cached.
 */
open class BaseEvent(
	val type: String,
	val timestamp: Long,
	var username: String?,
	val host: Host,
	val timezone: String,
	var sessionId: String?,
	var userId: Int,
	var studioId: Long?,
	val region: String,
	val details: MetricsEventDetails? = null
) {
	/**
	 * A fresh random id per instance. The cache keys on it, so each event is stored once.
	 */
	val id: String = UUID.randomUUID().toString()
}
