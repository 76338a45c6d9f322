package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * 基于单词生成短文的请求体。
 * headwords 必填；level、topic、wordCount 可选，缺省不发送。
 */
@Serializable
data class GenerateEssayRequestDto(
    val headwords: List<String>,
    val level: String? = null,
    val topic: String? = null,
    val wordCount: Int? = null,
)
