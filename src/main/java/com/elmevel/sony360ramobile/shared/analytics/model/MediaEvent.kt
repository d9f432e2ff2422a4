package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.host.Host

/**
 * An event about one media item; the state goes in details.status.
 */
open class MediaEvent(
	eventType: EventType,
	state: String,
	timestamp: Long,
	val mediaId: String,
	val albumId: Long,
	val showId: Long,
	val shareableChannelId: String?,
	val playbackPosition: Int?,
	val contentSessionId: String?,
	host: Host,
	timezone: String,
	region: String
) : BaseEvent(eventType.type, timestamp, null, host, timezone, null, 0, null, region, MetricsEventDetails(state))
