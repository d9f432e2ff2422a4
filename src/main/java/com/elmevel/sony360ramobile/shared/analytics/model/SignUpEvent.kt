/*
 * Same shape as SignInEvent but tagged SIGN_UP; the status still reuses the SignIn SUCCESS and
 * FAILURE names, and param holds the SignInSource constant name.
 */
package com.elmevel.sony360ramobile.shared.analytics.model

import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus.SignIn.FAILURE
import com.elmevel.sony360ramobile.shared.analytics.model.EventStatus.SignIn.SUCCESS
import com.elmevel.sony360ramobile.shared.host.Host

class SignUpEvent(success: Boolean, source: SignInSource, timestamp: Long, host: Host, timezone: String, region: String) : BaseEvent(
	EventType.SIGN_UP.type, timestamp, null, host, timezone, null, 0, null, region,
	MetricsEventDetails(if (success) SUCCESS.name else FAILURE.name, null, source.name)
)
