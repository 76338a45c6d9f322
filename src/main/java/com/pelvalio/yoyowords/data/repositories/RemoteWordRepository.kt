package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordSuggestion
import com.pelvalio.yoyowords.data.models.toDomain
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.WordApi

class RemoteWordRepository(client: ApiClient) : WordRepository {
  private val api = client.create(WordApi::class.java)

  override suspend fun suggest(prefix: String, limit: Int): List<WordSuggestion> {
    val trimmed = prefix.trim()
    // A blank or whitespace-only prefix returns an empty list without a network call; for example,
    // "  " trims to empty.
    if (trimmed.isEmpty()) return emptyList()
    val res = api.suggest(trimmed, limit)
    return res.items.map { it.toDomain() }
  }

  override suspend fun fetchDetail(id: String): WordDetail {
    return api.detail(id).toDomain()
  }
}
