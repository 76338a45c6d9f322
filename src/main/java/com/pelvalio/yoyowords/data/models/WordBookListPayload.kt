/*
 * Groups an optional featured book, the list rows and per-filter counts into one result.
 */
package com.pelvalio.yoyowords.data.models

data class WordBookListPayload(
    val featured: FeaturedWordBook?,
    val items: List<WordBookListItem>,
    val counts: Map<WordBookFilter, Int>
)
