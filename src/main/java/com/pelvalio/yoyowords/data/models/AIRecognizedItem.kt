/*
 * Serializable record pairing a headword with a suggestion flag, which defaults to true when the
 * input omits it.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AIRecognizedItem(
    val headword: String,
    val isSuggested: Boolean = true
)
