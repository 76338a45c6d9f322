/*
 * Sample preset word: a required headword, with an optional US phonetic and short definition.
 */
package com.pelvalio.yoyowords.data.models

data class PresetSampleWord(
    val headword: String,
    val phoneticUs: String?,
    val shortDef: String?
)
