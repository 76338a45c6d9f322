/*
 * Builds an essay generation request from the headwords and the optional level and word count,
 * which are passed on as given, including nulls. Returns the source's event flow for that request.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.EssayStreamEvent
import com.pelvalio.yoyowords.data.models.GenerateEssayRequestDto
import com.pelvalio.yoyowords.data.network.EssayStreamSource

import kotlinx.coroutines.flow.Flow

class RemoteEssayRepository(
  private val source: EssayStreamSource,
) : EssayRepository {
  override fun generateStream(
    headwords: List<String>,
    level: String?,
    wordCount: Int?,
  ): Flow<EssayStreamEvent> = source.stream(
    GenerateEssayRequestDto(
      headwords = headwords,
      level = level,
      wordCount = wordCount,
    ),
  )
}
