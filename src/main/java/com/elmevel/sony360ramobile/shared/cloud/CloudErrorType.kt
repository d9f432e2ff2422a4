package com.elmevel.sony360ramobile.shared.cloud

/** The kinds of failure that the cloud reports, by the "errorType" of its error body. */
enum class CloudErrorType {
    Unauthorized,
    InvalidCredentials,
    HostLimitExceeded,
    /**
     * Used when errorType is missing or unknown and the code isn't 401.
     */
    Unknown
}
