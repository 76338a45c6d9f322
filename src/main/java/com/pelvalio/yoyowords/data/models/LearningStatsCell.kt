/*
 * Holds one stat as display text, with an optional unit and a change direction.
 */
package com.pelvalio.yoyowords.data.models

data class LearningStatsCell(
    val value: String,
    val unit: String?,
    val label: String,
    val deltaText: String,
    val deltaDirection: DeltaDirection,
)
