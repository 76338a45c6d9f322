/*
 * Carries one statistic's display strings; only unit may be absent in input, and then it decodes
 * as null.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LearningStatsCellDto(
    val value: String,
    val unit: String? = null,
    val label: String,
    val deltaText: String,
    val deltaDirection: String,
)
