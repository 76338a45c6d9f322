package com.pelvalio.yoyowords.features.wordbook

import com.pelvalio.yoyowords.data.models.BookWordEntry

/**
 * LazyList items 的 contentType 默认值，始终为 null。
 */
object WordsListNullContentType : (BookWordEntry) -> Any? {
    /**
     * With a null content type, all rows share one reuse pool.
     */
    override fun invoke(entry: BookWordEntry): Any? = null
}
