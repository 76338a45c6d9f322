/*
 * Plain domain model pairing a word's id with its headword text.
 */
package com.pelvalio.yoyowords.data.models

data class DictationWord(
    val id: String,
    val headword: String,
)
