/*
 * Records a screen being shown as a BaseEvent whose details set only param, to the AppScreen
 * constant's name.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.host.Host

class ScreenShowEvent(
	appScreen: AppScreen,
	timestamp: Long,
	host: Host,
	timezone: String,
	region: String
) : BaseEvent(
	EventType.SCREEN_SHOW.type, timestamp, null, host, timezone, null, 0, null, region, MetricsEventDetails(
		null,
		null,
		appScreen.name
	)
)
