/*
 * Implements the word book repository over an API created from the given client, turning domain
 * requests into request bodies and responses into domain models. Reads map straight through
 * toPayload, toDetail or toPage. Delete and status changes ignore the server's reply and fetch the
 * list again, so callers always get a full payload back. Updates are sent as a hand-built JSON
 * object, which keeps a field that is left out distinct from one that is sent as null.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AddWordBody
import com.pelvalio.yoyowords.data.models.AddWordsBatchBody
import com.pelvalio.yoyowords.data.models.CoverColor
import com.pelvalio.yoyowords.data.models.CreateWordBookBody
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.OptionalField
import com.pelvalio.yoyowords.data.models.RemoveWordsBody
import com.pelvalio.yoyowords.data.models.UpdateStatusBody
import com.pelvalio.yoyowords.data.models.UpdateWordBookRequest
import com.pelvalio.yoyowords.data.models.WordBookDetail
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.data.models.WordBookListPayload
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.data.models.WordListPage
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.models.toDetail
import com.pelvalio.yoyowords.data.models.toPage
import com.pelvalio.yoyowords.data.models.toPayload
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.WordBookApi
import com.pelvalio.yoyowords.data.network.toApiException

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/** Repository backed by the remote word book API. */
class RemoteWordBookRepository(
    client: ApiClient,
    private val json: Json = client.jsonCodec(),
) : WordBookRepository {

    /**
     * Created once per repository, and every call below goes through this one instance.
     */
    private val api = client.create(WordBookApi::class.java)

    override suspend fun fetchList(): WordBookListPayload =
        api.list().toPayload()

    override suspend fun fetchDetail(id: String): WordBookDetail =
        api.detail(id).toDetail()

    override suspend fun create(request: CreateWordBookRequest): WordBookListItem {
        // An empty description is sent as null rather than "". A description made only of spaces
        // is sent unchanged.
        val body = CreateWordBookBody(
            name = request.name,
            coverColor = request.coverColor.toHexString(),
            description = request.description?.takeIf { it.isNotEmpty() },
            dailyTarget = request.dailyTarget,
            reminderTime = request.reminderTime,
            startNow = request.startNow,
        )
        val dto = api.create(body)
        // Builds the list item from the create response instead of fetching the list again. For
        // example, a progressPercent of 42.6 formats as "43% 已学". A book whose status is Finished
        // gets no progress caption.
        return WordBookListItem(
            id = dto.id,
            name = dto.name,
            coverColor = CoverColor.fromHexString(dto.coverColor),
            status = WordBookStatus.fromRaw(dto.status),
            learnedCount = dto.learnedCount,
            totalCount = dto.totalCount,
            extraNote = dto.description?.trim()?.takeIf { it.isNotEmpty() },
            progressCaption = if (WordBookStatus.fromRaw(dto.status) == WordBookStatus.Finished) {
                null
            } else {
                "%.0f%% 已学".format(dto.progressPercent)
            },
            null,
            updatedDescription = "刚刚",
            pinned = false,
        )
    }

    override suspend fun update(id: String, request: UpdateWordBookRequest): WordBookDetail {
        val body = buildUpdateBody(request)
        return api.update(id, body).toDetail()
    }

    override suspend fun togglePin(id: String): WordBookListPayload =
        api.togglePin(id).toPayload()

    override suspend fun delete(id: String): WordBookListPayload {
        // These are two requests. If the list fetch fails, the book is already deleted but the
        // caller still sees an exception.
        api.delete(id)
        return fetchList()
    }

    override suspend fun updateStatus(id: String, status: WordBookStatus): WordBookListPayload {
        // The server's reply is discarded, and the list fetched next is returned instead.
        api.updateStatus(
            id,
            UpdateStatusBody(status.raw),
        )
        return fetchList()
    }

    // A refusal (e.g. the word is already in the book) reaches the screen with the server's message.
    override suspend fun addWord(bookId: String, wordId: String) {
        // Only HttpException is converted into an API exception. Any other exception reaches the
        // caller unchanged.
        try {
            api.addWord(bookId, AddWordBody(wordId))
        } catch (e: HttpException) {
            throw e.toApiException()
        }
    }

    override suspend fun addWordsBatch(
        bookId: String,
        headwords: List<String>,
        sourceImageId: String?,
    ): BatchAddResult {
        val response = api.addWordsBatch(
            bookId,
            AddWordsBatchBody(
                headwords = headwords,
                sourceImageId = sourceImageId,
            ),
        )
        // Passes on the server's added and skipped values from the response.
        return BatchAddResult(added = response.added, skipped = response.skipped)
    }

    /**
     * An empty cursor is treated like a null cursor, so both request the first page.
     */
    override suspend fun fetchAllWords(
        bookId: String,
        sort: WordListSort,
        cursor: String?,
        limit: Int,
    ): WordListPage =
        api.allWords(
            bookId,
            sort = sort.raw,
            limit = limit,
            cursor = cursor?.takeIf { it.isNotEmpty() },
        ).toPage()

    override suspend fun removeWords(bookId: String, wordIds: List<String>) {
        // An empty selection returns at once and makes no network call.
        if (wordIds.isEmpty()) return
        api.removeWords(
            bookId,
            RemoveWordsBody(wordIds),
        )
    }

    /**
     * A null name, coverColor or dailyTarget leaves that key out, so the server keeps its current
     * value. For description, Set with null or "" sends JSON null, the same as Clear. For example,
     * name "A" with description Set("") encodes as {"name":"A","description":null}. If every field
     * is unchanged, the body is {}.
     */
    private fun buildUpdateBody(request: UpdateWordBookRequest): RequestBody {
        val fields = mutableMapOf<String, JsonElement>()
        request.name?.let { fields["name"] = JsonPrimitive(it) }
        request.coverColor?.let { fields["coverColor"] = JsonPrimitive(it.toHexString()) }
        request.dailyTarget?.let { fields["dailyTarget"] = JsonPrimitive(it) }
        when (val description = request.description) {
            is OptionalField.Unchanged -> Unit
            is OptionalField.Clear -> fields["description"] = JsonNull
            is OptionalField.Set -> {
                val nonEmpty = description.value?.takeIf { it.isNotEmpty() }
                fields["description"] = nonEmpty?.let { JsonPrimitive(it) } ?: JsonNull
            }
        }
        when (val reminderTime = request.reminderTime) {
            is OptionalField.Unchanged -> Unit
            is OptionalField.Clear -> fields["reminderTime"] = JsonNull
            is OptionalField.Set -> fields["reminderTime"] = JsonPrimitive(reminderTime.value)
        }
        // Encodes the JsonObject directly, so each key holds exactly the JsonElement placed in the
        // map.
        val body = json.encodeToString(JsonObject.serializer(), JsonObject(fields))
        return body.toRequestBody("application/json".toMediaType())
    }
}
