/*
 * Logs the app moving to the foreground or background; details carry the AppState constant's name.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.host.Host

class AppStateEvent(
	appState: EventStatus.AppState,
	timestamp: Long,
	host: Host,
	timezone: String,
	region: String
) : BaseEvent(
	EventType.APP_STATE.type, timestamp, null, host, timezone, null, 0, null, region,
	MetricsEventDetails(appState.name)
)
