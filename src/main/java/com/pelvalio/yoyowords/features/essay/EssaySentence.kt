package com.pelvalio.yoyowords.features.essay

/**
 * One spoken sentence: its trimmed [text] and the [start, end) char range it covers in
 * the flat essay string it was split from.
 */
data class EssaySentence(
    val text: String,
    val start: Int,
    val end: Int,
)
