/*
 * Pairs a single book entry with a count of items left after it.
 */
package com.pelvalio.yoyowords.features.wordbook

import com.pelvalio.yoyowords.data.models.BookWordEntry

/**
 * 「学习此词 / 复习此词」单点路径的承接数据 —— 单个词条 + 队列剩余量。
 */
data class SingleTapPayload(
    val entry: BookWordEntry,
    val remainingAfter: Int,
) {
    /**
     * Read through the entry on every access; it is not stored.
     */
    val id: String get() = entry.id
}
