/*
 * Immutable data holders for one word entry, where nested types hold its definitions, derived
 * words and examples, compared and copied field by field.
 */
package com.pelvalio.yoyowords.data.models

/**
 * Only id and headword are required; every other field defaults to null, an empty list or false.
 */
data class WordDetail(
    val id: String,
    val headword: String,
    val phoneticUk: String? = null,
    val phoneticUs: String? = null,
    val definitions: List<Definition> = emptyList(),
    val derivedWords: List<DerivedWord> = emptyList(),
    val examples: List<Example> = emptyList(),
    val mnemonic: String? = null,
    val sourceTag: String? = null,
    val isFavorited: Boolean = false
) {
    data class Definition(
        val partOfSpeech: String,
        val meaning: String
    )

    data class DerivedWord(
        val headword: String,
        val partOfSpeech: String,
        val meaning: String
    )

    /**
     * The highlight field may be omitted, since it has a default.
     */
    data class Example(
        val sentence: String,
        val translation: String,
        val highlight: String = ""
    )
}
