/*
 * Pairs a token with its Host, and either of them may be null.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import com.elmevel.sony360ramobile.shared.host.Host

data class TokenAuthentication(
    val token: String?,
    val host: Host?
)
