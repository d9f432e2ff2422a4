/*
 * Registration outcome: Start, Success with optional live-show details, or Error carrying one of
 * three error types.
 */
package com.elmevel.sony360ramobile.shared.utils

sealed class RegisterStatus {
    class Success(val isLiveShow:Boolean = false,
            val liveShowId: String? = null) : RegisterStatus()
    class Error(val errorType: ErrorType) : RegisterStatus()

    enum class ErrorType {
        NETWORK,
        INVALID_QR_CODE,
        QR_CODE_EXCEEDED
    }

    object Start : RegisterStatus()
}
