package com.elmevel.sony360ramobile.shared.cloud

import com.google.gson.JsonParser
import retrofit2.HttpException

/** A failed cloud call: its HTTP code, the message of its body and its kind. */
data class CloudErrorResponse(val code: Int, val message: String?, val cloudErrorType: CloudErrorType)

/** The cloud's answer inside an error, or null when the error is not an HTTP answer. */
fun retrofitResponse(error: Throwable): CloudErrorResponse? {
    val response = (error as? HttpException)?.response() ?: return null
    /**
     * peek() reads without consuming the body, so it stays readable afterwards. A missing or
     * non-JSON body gives null.
     */
    val body = runCatching { JsonParser.parseString(response.errorBody()?.source()?.peek()?.readUtf8()).asJsonObject }.getOrNull()
    val type = body?.get("errorType")?.asString?.let { name -> CloudErrorType.values().firstOrNull { it.name == name } }
    return CloudErrorResponse(response.code(), body?.get("message")?.asString,
        type ?: if (response.code() == 401) CloudErrorType.Unauthorized else CloudErrorType.Unknown)
}
