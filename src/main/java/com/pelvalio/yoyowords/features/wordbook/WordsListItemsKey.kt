/*
 * Turns a per-entry key function into an index-based one by looking up the entry in the captured
 * list.
 */
package com.pelvalio.yoyowords.features.wordbook

import com.pelvalio.yoyowords.data.models.BookWordEntry

/**
 * LazyList items 的 key 包装：按下标取条目再求 key。
 */
class WordsListItemsKey(
    private val key: (BookWordEntry) -> Any,
    private val items: List<BookWordEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
