package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.host.Host

/**
 * The start source goes in details.source and whether it is the first launch in details.param.
 */
class AppStartEvent(
	source: AppStartSource,
	firstLaunch: Boolean,
	timestamp: Long,
	host: Host,
	timezone: String,
	region: String
) : BaseEvent(
	EventType.APP_START.type, timestamp, null, host, timezone, null, 0, null, region,
	MetricsEventDetails(null, source.source, firstLaunch.toString())
)
