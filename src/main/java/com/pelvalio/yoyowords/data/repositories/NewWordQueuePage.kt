package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail

/** One page of new-word queue items plus the `total` count. */
data class NewWordQueuePage(
    val items: List<WordDetail>,
    val total: Int,
)
