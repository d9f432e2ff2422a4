/*
 * Records a sign-in attempt as a BaseEvent: details status is SUCCESS or FAILURE depending on the
 * success flag, and param holds the SignInSource constant name, for example GOOGLE.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus.SignIn.FAILURE
import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus.SignIn.SUCCESS
import com.elmevel.sony360ramobile.shared.host.Host

class SignInEvent(success: Boolean, source: SignInSource, timestamp: Long, host: Host, timezone: String, region: String) : BaseEvent(
	EventType.SIGN_IN.type, timestamp, null, host, timezone, null, 0, null, region, MetricsEventDetails(
		if (success) SUCCESS.name else FAILURE.name, null, source.name)
)
