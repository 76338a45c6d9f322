/*
 * Describes the three ways to start a spelling session and turns the chosen one into the request
 * body.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.SpellingStartRequestDto

sealed class SpellingSessionStart {
  data class FromWordBook(val id: String, val headwords: List<String>) : SpellingSessionStart()

  data class FromPhoto(val headwords: List<String>, val sourceImageId: String?) : SpellingSessionStart()

  data class Temporary(val headwords: List<String>) : SpellingSessionStart()

  /**
   * The when covers every sealed subclass, so a new subclass fails to compile until it gets a
   * branch here; for example, Temporary maps to temporary(headwords).
   */
  internal fun toRequestBody(): SpellingStartRequestDto =
    when (this) {
      is FromWordBook ->
        SpellingStartRequestDto.fromWordBook(id, headwords)

      is FromPhoto ->
        SpellingStartRequestDto.fromPhoto(headwords, sourceImageId)

      is Temporary ->
        SpellingStartRequestDto.temporary(headwords)
    }
}
