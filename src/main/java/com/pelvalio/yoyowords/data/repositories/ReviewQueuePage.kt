/*
 * Holds one page of review queue items with a total count.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.ReviewQueueItem

data class ReviewQueuePage(val items: List<ReviewQueueItem>, val total: Int)
