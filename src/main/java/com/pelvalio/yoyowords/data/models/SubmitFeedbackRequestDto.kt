package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * 提交反馈请求 DTO
 */
@Serializable
data class SubmitFeedbackRequestDto(
    val type: String,
    val rating: Int,
    val description: String,
    val contact: String? = null,
    val imageIds: List<String>? = null
)
