/*
 * Holds one page of word details queued for spelling, plus a total.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail

data class SpellingQueuePage(
  val items: List<WordDetail>,
  val total: Int,
)
