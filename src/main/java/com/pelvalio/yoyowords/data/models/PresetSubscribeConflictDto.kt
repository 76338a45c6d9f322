package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * 订阅冲突时的轻量解析结构。
 */
@Serializable
data class PresetSubscribeConflictDto(
    val code: String? = null,
    val wordBookId: String,
    val message: String? = null,
)
