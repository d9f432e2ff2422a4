/*
 * Holds one metric record: album and show ids, username, metric type, media, session, state
 * string, timestamp, timezone and region.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

data class MetricEvent(
	val albumId: Int,
	val showId: Int,
	val username: String,
	val type: MetricType,
	val timestamp: Long,
	val timezone: String,
	val region: String,
	val mediaId: String,
	val state: String,
	val sessionId: String,
)
