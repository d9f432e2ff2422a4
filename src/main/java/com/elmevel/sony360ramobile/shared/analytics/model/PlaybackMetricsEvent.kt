/*
 * Builds a PLAYBACK MediaEvent from a PlaybackAnalyticsEventInfo, passing the state's enum
 * constant name along with its media, album, show, channel, position and session values, and keeps
 * duration as its own property.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.host.Host

class PlaybackMetricsEvent(
	eventInfo: PlaybackAnalyticsEventInfo,
	timestamp: Long,
	host: Host,
	timezone: String,
	region: String,
	val duration: Int? = null
) : MediaEvent(
	EventType.PLAYBACK, eventInfo.playbackState.name, timestamp,
	eventInfo.mediaId, eventInfo.albumId, eventInfo.showId, eventInfo.shareableChannelId,
	eventInfo.playbackPosition, eventInfo.contentSessionId, host, timezone, region
)
