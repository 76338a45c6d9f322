/*
 * Declares suspend calls for word suggestions from a prefix and a limit, and for one word's detail
 * by id.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordSuggestion

interface WordRepository {
    suspend fun suggest(
        prefix: String,
        limit: Int,
    ): List<WordSuggestion>

    suspend fun fetchDetail(id: String): WordDetail
}
