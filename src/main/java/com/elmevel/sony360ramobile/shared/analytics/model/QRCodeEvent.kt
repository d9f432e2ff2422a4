/*
 * Records a QR code use as a BaseEvent whose details put the QRCodeSource string in source and the
 * shareable id, possibly null, in param; studioId may also be null.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.host.Host

class QRCodeEvent(
	qrCodeSource: QRCodeSource,
	shareableId: String?,
	studioId: Long?,
	timestamp: Long,
	host: Host,
	timezone: String,
	region: String
) : BaseEvent(
	EventType.QR_CODE.type, timestamp, null, host, timezone, null, 0, studioId, region, MetricsEventDetails(
		null,
		qrCodeSource.source,
		shareableId
	)
)
