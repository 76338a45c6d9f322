package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

/**
 * Only id and headword are required keys; every other field falls back to its default when the
 * payload omits it.
 */
@Serializable
data class WordDetailResponseDto(
    val id: String,
    val headword: String,
    val phoneticUk: String? = null,
    val phoneticUs: String? = null,
    val definitions: List<WordDefinitionDto> = emptyList(),
    val examples: List<WordExampleResponseDto> = emptyList(),
    val derivedWords: List<WordDerivedResponseDto> = emptyList(),
    val etymology: String? = null,
    val tags: List<String> = emptyList(),
    val isFavorited: Boolean = false,
)
