package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail

/** 单词浏览：返回的批次详情与下一页游标（可为 null）。 */
data class WordDetailBrowsePage(
    val items: List<WordDetail>,
    val nextCursor: String?,
)
