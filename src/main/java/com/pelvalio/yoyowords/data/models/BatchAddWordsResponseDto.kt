/*
 * Serializable counts of words added and skipped in one batch.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class BatchAddWordsResponseDto(
    val added: Int,
    val skipped: Int,
)
