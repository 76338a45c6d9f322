/*
 * Immutable recognized-word value with no serialization annotations; only phonetic can be null.
 */
package com.pelvalio.yoyowords.data.models

data class RecognizedWord(
    val id: String,
    val headword: String,
    val definition: String,
    val isSuggested: Boolean,
    val phonetic: String?,
    val definitionState: DefinitionState
)
