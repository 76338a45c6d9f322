package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/** 访客登录请求 */
@Serializable data class GuestLoginRequestDto(val deviceId: String)
