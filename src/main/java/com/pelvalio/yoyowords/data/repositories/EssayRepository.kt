/*
 * Declares streaming essay generation from headwords, with an optional level and word count, as a
 * flow of events.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import kotlinx.coroutines.flow.Flow

interface EssayRepository {
    fun generateStream(
        headwords: List<String>,
        level: String? = null,
        wordCount: Int? = null,
    ): Flow<EssayStreamEvent>
}
