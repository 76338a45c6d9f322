/*
 * Builds a submit request from a feedback draft and posts it through the feedback API. When the
 * HTTP response is not successful, its status code and error body text go to parseApiError, and
 * the result is thrown; a successful call returns nothing.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.FeedbackDraft
import com.pelvalio.yoyowords.data.models.SubmitFeedbackRequestDto
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.FeedbackApi
import com.pelvalio.yoyowords.data.network.parseApiError

class RemoteFeedbackRepository(client: ApiClient) : FeedbackRepository {

    private val api = client.create(FeedbackApi::class.java)

    override suspend fun submit(draft: FeedbackDraft) {
        // Trimming and ifEmpty turn blank input into null: a contact of only spaces, or an empty
        // image list, is sent as null.
        val dto = SubmitFeedbackRequestDto(
            type = draft.type.wire,
            rating = draft.rating,
            description = draft.description,
            contact = draft.contact.trim().ifEmpty { null },
            imageIds = draft.imageIds.ifEmpty { null },
        )
        val response = api.submit(dto)
        if (!response.isSuccessful) {
            throw parseApiError(response.code(), response.errorBody()?.string())
        }
    }
}
