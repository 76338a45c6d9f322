package com.pelvalio.yoyowords.data.models

/** 游标分页下的一页数据。 */
data class WordListPage(
    val items: List<BookWordEntry>,
    val nextCursor: String?,
    val totalCount: Int,
)
