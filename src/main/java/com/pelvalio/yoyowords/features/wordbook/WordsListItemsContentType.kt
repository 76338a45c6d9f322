/*
 * Adapts a per-entry contentType function to the index-based form that LazyList items expect,
 * reading entries from the captured list.
 */
package com.pelvalio.yoyowords.features.wordbook

import com.pelvalio.yoyowords.data.models.BookWordEntry

/**
 * LazyList items 的 contentType 包装：按下标取条目再求 contentType。
 */
class WordsListItemsContentType(
    private val contentType: (BookWordEntry) -> Any?,
    private val items: List<BookWordEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
