/*
 * Records a studio switch as a BaseEvent whose details carry only the new studio id.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.host.Host

class SwitchStudioEvent(studioId: Long, timestamp: Long, host: Host, timezone: String, region: String) : BaseEvent(
	EventType.STUDIO_SWITCH.type, timestamp, null, host, timezone, null, 0, null, region, MetricsEventDetails(
	                                                                                                           null,
	                                                                                                           null,
	                                                                                                           studioId.toString()
	                                                                                                          )
)
