package com.pelvalio.yoyowords.data.models

/**
 * 自动补全建议：词头及其释义。
 */
data class WordSuggestion(
    val headword: String,
    val definition: String,
)
