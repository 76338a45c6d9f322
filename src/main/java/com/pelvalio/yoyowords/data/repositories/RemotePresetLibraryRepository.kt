/*
 * Wraps the preset word-book endpoints, normalising list filters before sending them and mapping
 * responses into models. Subscribing produces a result type rather than a bare ID. A successful
 * response with a body yields Created, and a 409 whose body decodes as a conflict yields
 * AlreadySubscribed. Every other outcome is thrown as a parsed API error.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.PresetLibraryPayload
import com.pelvalio.yoyowords.data.models.PresetSubscribeConflictDto
import com.pelvalio.yoyowords.data.models.PresetSubscribeRequestDto
import com.pelvalio.yoyowords.data.models.PresetSubscribeResult
import com.pelvalio.yoyowords.data.models.PresetWordBookDetail
import com.pelvalio.yoyowords.data.models.toModel
import com.pelvalio.yoyowords.data.models.toPayload
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.PresetWordBookApi
import com.pelvalio.yoyowords.data.network.parseApiError

class RemotePresetLibraryRepository(
    private val client: ApiClient,
) : PresetLibraryRepository {
    private val api = client.create(PresetWordBookApi::class.java)

    override suspend fun fetchLibrary(category: String?, query: String?): PresetLibraryPayload {
        // The "ALL" category becomes null, so no category filter is sent; other values, including
        // null, pass through unchanged.
        val outgoingCategory = category?.takeIf { it != "ALL" }
        // The query is trimmed and blank results become null: "  cat " is sent as "cat", while "
        // " is sent as null.
        val outgoingQuery = query?.trim()?.takeIf { it.isNotEmpty() }
        val dto = api.list(outgoingCategory, outgoingQuery)
        return dto.toPayload()
    }

    override suspend fun fetchDetail(slug: String): PresetWordBookDetail =
        api.detail(slug).toModel()

    override suspend fun subscribe(
        slug: String,
        dailyTarget: Int?,
    ): PresetSubscribeResult {
        val response = api.subscribe(slug, PresetSubscribeRequestDto(dailyTarget))
        val body = response.body()
        if (response.isSuccessful && body != null) {
            return PresetSubscribeResult.Created(body.wordBookId)
        }
        // The error body is read into a string once here and reused by both the conflict decode
        // and parseApiError.
        val rawError = response.errorBody()?.string()
        // A 409 body names the word book that is already subscribed.
        if (response.code() == 409 && rawError != null) {
            // A 409 body that fails to decode gives null here instead of throwing, so it falls
            // through to the generic error below.
            val conflict = runCatching {
                client.jsonCodec().decodeFromString<PresetSubscribeConflictDto>(rawError)
            }.getOrNull()
            if (conflict != null) {
                return PresetSubscribeResult.AlreadySubscribed(conflict.wordBookId)
            }
        }
        throw parseApiError(response.code(), rawError)
    }
}
