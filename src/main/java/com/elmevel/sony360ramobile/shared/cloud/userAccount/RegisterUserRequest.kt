/*
 * Groups the fields of a registration request; studioUuid, language and timezone may be null.
 */
package com.elmevel.sony360ramobile.shared.cloud.userAccount

import com.elmevel.sony360ramobile.shared.host.Host

data class RegisterUserRequest(
    val registerType: String,
    val studioUuid: String?,
    val endUser: User,
    val language: String?,
    val timezone: String?,
    val host: Host
)
