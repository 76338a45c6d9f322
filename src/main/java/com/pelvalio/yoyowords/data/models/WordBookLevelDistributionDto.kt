/*
 * Holds five integer counts for a word book, one per level from unknown to mastered, serializable
 * through kotlinx.serialization.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WordBookLevelDistributionDto(
    val unknown: Int,
    val glimpsed: Int,
    val familiar: Int,
    val solid: Int,
    val mastered: Int,
)
