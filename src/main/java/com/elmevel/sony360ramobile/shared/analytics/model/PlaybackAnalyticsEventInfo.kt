/*
 * Holds the inputs for a playback event: a required state, media id, album id and show id, plus
 * optional studio, position, session, channel and duration values that default to null.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus.PlaybackType

class PlaybackAnalyticsEventInfo(
	val playbackState: PlaybackType,
	val mediaId: String,
	val albumId: Long,
	val showId: Long,
	val studioId: Int? = null,
	val playbackPosition: Int? = null,
	val contentSessionId: String? = null,
	val shareableChannelId: String? = null,
	val duration: Int? = null
)
