/*
 * Serializable holder for a single phone string, with no format check here.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SmsSendRequestDto(val phone: String)
