/*
 * Serializable request body carrying the single headword of a word to add.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AddWordBody(val headword: String)
