/*
 * Serializable holder of four integer counts named all, learning, paused and finished.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WordBookListCountsDto(
    val all: Int,
    val learning: Int,
    val paused: Int,
    val finished: Int,
)
