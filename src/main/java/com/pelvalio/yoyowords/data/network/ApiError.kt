/*
 * Turns a failed HTTP response into an ApiException by reading the error body as text, decoding it
 * leniently as ApiErrorBody, and using defaults for missing fields.
 */
package com.pelvalio.yoyowords.data.network

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import retrofit2.HttpException

private val lenientJson = Json { ignoreUnknownKeys = true; isLenient = true }

/**
 * Parse a 4xx/5xx response into an [ApiException]. Safe to call from a repository's catch block.
 */
fun HttpException.toApiException(): ApiException {
    val body = runCatching { response()?.errorBody()?.string() }.getOrNull()
    return parseApiError(code(), body)
}

fun parseApiError(httpStatus: Int, body: String?): ApiException {
    // A null, empty or malformed body gives null here, so the result has code SYSTEM_UNKNOWN and
    // the fixed fallback message.
    val parsed = body?.let { runCatching { lenientJson.decodeFromString<ApiErrorBody>(it) }.getOrNull() }
    return ApiException(
        code = parsed?.code ?: "SYSTEM_UNKNOWN",
        message = parsed?.message ?: "服务异常，请稍后重试",
        httpStatus = httpStatus,
        notification = parsed?.notification,
    )
}
