/*
 * Shape of a backend error body. Every field is optional, so a partial body still decodes.
 */
package com.pelvalio.yoyowords.data.network

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorBody(
    val code: String? = null,
    val message: String? = null,
    val notification: String? = null,
)
