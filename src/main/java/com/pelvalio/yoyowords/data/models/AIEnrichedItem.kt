/*
 * Serializable word entry with optional phonetic and meaning; isSuggested defaults to true when
 * absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AIEnrichedItem(
    val id: String,
    val headword: String,
    val phonetic: String? = null,
    val shortMeaning: String? = null,
    val isSuggested: Boolean = true
)
