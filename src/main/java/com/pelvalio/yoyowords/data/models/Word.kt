/*
 * Models a vocabulary entry with nested definition and example records; every field except id and
 * headword has a default, so a Word can be built from those two values alone.
 */
package com.pelvalio.yoyowords.data.models

data class Word(
    val id: String,
    val headword: String,
    val phoneticUK: String? = null,
    val phoneticUS: String? = null,
    val definitions: List<Definition> = emptyList(),
    val examples: List<Example> = emptyList(),
    val source: WordSource = WordSource.Manual,
    val createdAtMillis: Long = 0L,
) {
    data class Definition(
        val partOfSpeech: String,
        val meaning: String,
    )

    data class Example(
        val sentence: String,
        val translation: String? = null,
    )
}
