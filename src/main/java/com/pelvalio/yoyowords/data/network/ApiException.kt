package com.pelvalio.yoyowords.data.network

/**
 * Error reported by the backend, built from an HTTP status and the parsed error body.
 */
class ApiException(
    val code: String,
    override val message: String,
    val httpStatus: Int,
    val notification: String? = null,
) : Exception(message) {
    /**
     * Decided by the HTTP status alone, not by the body's code.
     */
    val isUnauthorized: Boolean get() = httpStatus == 401
}
