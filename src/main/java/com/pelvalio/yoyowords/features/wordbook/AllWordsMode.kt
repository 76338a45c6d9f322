package com.pelvalio.yoyowords.features.wordbook

/**
 * 单词本列表的选择形态：
 *  * Single — 单选
 *  * Multi  — 多选
 */
enum class AllWordsMode { Single, Multi }
