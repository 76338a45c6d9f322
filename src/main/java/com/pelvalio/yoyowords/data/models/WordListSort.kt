/*
 * Sort orders for the word list, each pairing a raw key with a display label.
 */
package com.pelvalio.yoyowords.data.models

/**
 * 单词本列表的排序方式。
 */
enum class WordListSort(val raw: String, val label: String) {
    RECENT("recent", "最晚添加"),
    OLDEST("oldest", "最早添加"),
    ALPHA("alpha", "字母顺序"),
    ALPHA_DESC("alphaDesc", "字母逆序"),
    ;

    companion object {
        /**
         * fromRaw also returns this for null, since no entry's raw key is null.
         */
        val default: WordListSort = RECENT

        /** 未知值回落到 [default]。 */
        fun fromRaw(raw: String?): WordListSort = entries.firstOrNull { it.raw == raw } ?: default
    }
}
