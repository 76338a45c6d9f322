/*
 * Holds seven string parameters as a kotlinx.serialization data class, so the JSON keys must match
 * these property names exactly.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WechatPayParamsDto(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val sign: String,
)
