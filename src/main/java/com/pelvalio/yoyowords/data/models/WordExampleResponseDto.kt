/*
 * Serializable example sentence payload; translation becomes null when the field is absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WordExampleResponseDto(
    val sentence: String,
    val translation: String? = null,
)
