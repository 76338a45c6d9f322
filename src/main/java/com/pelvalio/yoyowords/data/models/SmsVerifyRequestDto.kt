/*
 * Serializable phone and code pair; deviceId defaults to null, so decoding accepts input lacking
 * it.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SmsVerifyRequestDto(
    val phone: String,
    val code: String,
    val deviceId: String? = null
)
