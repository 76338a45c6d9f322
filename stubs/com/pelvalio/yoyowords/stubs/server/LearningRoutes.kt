// REPLACEMENT API SERVER (stubs): dictionary lookups, learning and review queues (glimpse and feedback update each word), browse and batch pages.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.GlimpseRequestDto
import com.pelvalio.yoyowords.data.models.LearningQueueResponseDto
import com.pelvalio.yoyowords.data.models.ReviewFeedbackRequestDto
import com.pelvalio.yoyowords.data.models.ReviewQueueItemDto
import com.pelvalio.yoyowords.data.models.ReviewQueueResponseDto
import com.pelvalio.yoyowords.data.models.SpellingBatchResponseDto
import com.pelvalio.yoyowords.data.models.SpellingBrowseResponseDto
import com.pelvalio.yoyowords.data.models.WordDetailResponseDto
import com.pelvalio.yoyowords.data.models.WordSuggestResponseDto
import com.pelvalio.yoyowords.data.models.WordSuggestionDto
import java.time.Duration
import kotlin.math.roundToInt

/** Longer intervals for a lower target retention. */
private val INTERVAL_FACTOR = mapOf("easy" to 1.3, "standard" to 1.0, "intensive" to 0.7)

internal fun ApiServer.wordRoutes() {
    route("GET", "words/suggest") { call ->
        val q = call.query["q"].orEmpty()
        if (q.isBlank()) throw bad("请输入要查询的单词")
        val limit = call.intQuery("limit", 10).coerceIn(1, 50)
        val items = dictionary.suggest(q, limit).map { WordSuggestionDto(it.id, it.headword, dictionary.shortMeaning(it.headword)) }
        call.send(WordSuggestResponseDto.serializer(), WordSuggestResponseDto(items))
    }

    route("GET", "words/{headword}") { call ->
        val word = dictionary.find(call.param("headword")) ?: throw notFound("WORD_NOT_FOUND", "词库中没有这个单词")
        call.send(WordDetailResponseDto.serializer(), word)
    }
}

internal fun ApiServer.learningRoutes() {
    fun limitOf(call: Call) = call.intQuery("limit").also { if (it !in 1..1000) throw bad("limit 应在 1–1000 之间") }

    route("GET", "wordbooks/{id}/learning/queue") { call ->
        val book = book(call)
        val fresh = sortEntries(book.entries.filter { !it.studied }, call.query["sort"])
        val items = fresh.take(limitOf(call)).map { dictionary.queueItem(it.wordId, it.headword) }
        call.send(LearningQueueResponseDto.serializer(), LearningQueueResponseDto(items, fresh.size))
    }

    route("GET", "wordbooks/{id}/review/queue") { call ->
        val book = book(call)
        val due = sortEntries(dueEntries(book), call.query["sort"])
        val items = due.take(limitOf(call)).map { e ->
            val q = dictionary.queueItem(e.wordId, e.headword)
            ReviewQueueItemDto(q.wordId, q.headword, q.phoneticUk, q.phoneticUs, q.definitions, q.examples, q.etymology, e.level, e.reviewCount)
        }
        call.send(ReviewQueueResponseDto.serializer(), ReviewQueueResponseDto(items, due.size))
    }

    route("POST", "wordbooks/{id}/learning/glimpse") { call ->
        val book = book(call)
        val body = call.read(GlimpseRequestDto.serializer())
        val entry = entryOf(book, body.wordId)
        if (!entry.studied) {
            entry.glimpsedAt = state.now()
            entry.level = 1
            entry.intervalDays = 1
            entry.nextReviewAt = state.now().plus(Duration.ofDays(1))
            record(call.me, book, body.durationSec ?: 0)
        }
        call.noContent()
    }

    route("POST", "wordbooks/{id}/review/feedback") { call ->
        val book = book(call)
        val body = call.read(ReviewFeedbackRequestDto.serializer())
        if (body.level !in 0..3) throw bad("反馈等级应在 0–3 之间")
        val e = entryOf(book, body.wordId)
        val now = state.now()
        if (e.glimpsedAt == null) e.glimpsedAt = now
        if (body.level == 0) {
            if (e.reviewCount > 0) e.lapses++
            e.wrongCount++
            e.intervalDays = 0
            e.nextReviewAt = now.plus(Duration.ofMinutes(10))
        } else {
            val base = when (body.level) { 1 -> 1; 2 -> maxOf(2, e.intervalDays * 2); else -> maxOf(4, e.intervalDays * 3) }
            e.intervalDays = maxOf(1, (base * INTERVAL_FACTOR.getValue(call.me.retentionPreset)).roundToInt())
            e.nextReviewAt = now.plus(Duration.ofDays(e.intervalDays.toLong()))
        }
        e.level = if (body.level == 3 && e.level >= 3) 4 else body.level
        if (e.level == 4 && e.masteredAt == null) e.masteredAt = now
        e.reviewCount++
        e.lastReviewedAt = now
        record(call.me, book, body.durationSec ?: 0)
        call.noContent()
    }

    route("GET", "wordbooks/{id}/spelling/queue") { call ->
        val book = book(call)
        // Words already met come first to be spelled; a book with none offers all its words.
        val pool = book.entries.filter { it.studied }.ifEmpty { book.entries }
        val sorted = sortEntries(pool, call.query["sort"])
        val items = sorted.take(limitOf(call)).map { dictionary.queueItem(it.wordId, it.headword) }
        call.send(LearningQueueResponseDto.serializer(), LearningQueueResponseDto(items, sorted.size))
    }

    route("GET", "wordbooks/{id}/words/browse") { call ->
        val book = book(call)
        val sorted = sortEntries(book.entries, call.query["sort"])
        val start = call.query["startEntryId"]?.let { id ->
            sorted.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: throw bad("起始词条不在本书中", "LEARNING_WORD_NOT_IN_BOOK")
        }
        val offset = start ?: cursorOffset(call.query["cursor"], sorted.size)
        val page = sorted.drop(offset).take(limitOf(call))
        val next = (offset + page.size).takeIf { it < sorted.size }?.toString()
        call.send(
            SpellingBrowseResponseDto.serializer(),
            SpellingBrowseResponseDto(page.map { dictionary.queueItem(it.wordId, it.headword) }, next, sorted.size, offset),
        )
    }

    route("GET", "wordbooks/{id}/words/batch") { call ->
        val book = book(call)
        val ids = call.query["wordIds"].orEmpty().split(',').filter { it.isNotEmpty() }.toSet()
        val items = sortEntries(book.entries.filter { it.wordId in ids }, call.query["sort"])
            .map { dictionary.queueItem(it.wordId, it.headword) }
        call.send(SpellingBatchResponseDto.serializer(), SpellingBatchResponseDto(items))
    }

    homeRoutes()
}

internal fun entryOf(book: Book, wordId: String): Entry =
    book.entries.firstOrNull { it.wordId == wordId } ?: throw notFound("LEARNING_WORD_NOT_IN_BOOK", "单词不在这本词书中")

/** Counts one study action (and its seconds) for today, for the user and the book. */
internal fun ApiServer.record(user: Account, book: Book?, seconds: Int) {
    state.activity(user).apply { actions++; this.seconds += seconds.coerceAtLeast(0) }
    book?.studyDays?.add(state.today())
}
