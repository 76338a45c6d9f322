package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/** 单分类配额的序列化形式。 */
@Serializable
data class AiQuotaSnapshotDto(
    val used: Int,
    val limit: Int,
    val remaining: Int,
)
