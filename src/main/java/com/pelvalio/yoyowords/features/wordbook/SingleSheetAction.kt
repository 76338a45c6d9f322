package com.pelvalio.yoyowords.features.wordbook

/**
 * 单词 Sheet 的动作类型：学习 / 复习 / 拼写 / 听写。
 */
enum class SingleSheetAction { Learn, Review, Spelling, Dictation }
