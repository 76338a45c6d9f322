package com.pelvalio.yoyowords.features.wordbook

/**
 * 单词本的 6 种批量动作。
 */
enum class BulkAction { Learn, Review, Spelling, Dictation, AiArticle, RemoveFromBook }
