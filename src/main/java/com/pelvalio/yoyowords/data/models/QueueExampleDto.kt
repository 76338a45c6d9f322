/*
 * Serializable example sentence; the translation becomes null when decoded input omits it.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class QueueExampleDto(
    val sentence: String,
    val translation: String? = null,
)
