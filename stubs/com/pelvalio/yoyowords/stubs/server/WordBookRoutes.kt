// REPLACEMENT API SERVER (stubs): word books and their words.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.AddWordBody
import com.pelvalio.yoyowords.data.models.AddWordsBatchBody
import com.pelvalio.yoyowords.data.models.BatchAddWordsResponseDto
import com.pelvalio.yoyowords.data.models.BookAllWordsResponseDto
import com.pelvalio.yoyowords.data.models.BookWordEntryDto
import com.pelvalio.yoyowords.data.models.BookWordReviewInfoDto
import com.pelvalio.yoyowords.data.models.CreateWordBookBody
import com.pelvalio.yoyowords.data.models.RemoveWordsBody
import com.pelvalio.yoyowords.data.models.WordBookDetailDto
import com.pelvalio.yoyowords.data.models.WordBookLevelDistributionDto
import com.pelvalio.yoyowords.data.models.WordBookListCountsDto
import com.pelvalio.yoyowords.data.models.WordBookListResponseDto
import com.pelvalio.yoyowords.data.models.WordBookSummaryDto
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlin.math.ceil
import kotlin.math.roundToInt

private val STATUSES = setOf("learning", "paused", "finished")
private val HHMM = Regex("^([01]\\d|2[0-3]):[0-5]\\d$")

internal fun ApiServer.wordBookRoutes() {
    route("GET", "wordbooks") { call -> call.send(WordBookListResponseDto.serializer(), bookList(call.me)) }

    route("POST", "wordbooks") { call ->
        val body = call.read(CreateWordBookBody.serializer())
        val book = createBook(
            call.me, body.name, body.coverColor, body.description, body.dailyTarget, body.reminderTime,
            if (body.startNow) "learning" else "paused",
        )
        call.send(WordBookDetailDto.serializer(), detailOf(book), 201)
    }

    route("GET", "wordbooks/{id}") { call -> call.send(WordBookDetailDto.serializer(), detailOf(book(call))) }

    // One PATCH for both edits and status changes: only the keys present change; description and
    // reminderTime may be an explicit null (cleared).
    route("PATCH", "wordbooks/{id}") { call ->
        val book = book(call)
        val fields = call.readObject()
        fun text(key: String) = (fields[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull
        fields["name"]?.let { book.name = text("name")?.trim()?.takeIf { n -> n.isNotEmpty() } ?: throw bad("词书名称不能为空") }
        fields["coverColor"]?.let { book.coverColor = text("coverColor") }
        fields["dailyTarget"]?.let {
            book.dailyTarget = (it as? JsonPrimitive)?.intOrNull?.takeIf { n -> n > 0 } ?: throw bad("每日目标应大于 0")
        }
        fields["description"]?.let { book.description = text("description")?.takeIf { d -> d.isNotBlank() } }
        fields["reminderTime"]?.let { book.reminderTime = text("reminderTime")?.also(::checkReminder) }
        fields["status"]?.let {
            val status = text("status")?.takeIf { s -> s in STATUSES } ?: throw bad("未知的词书状态")
            if (status == "finished" && book.status != "finished") book.completedAt = state.now()
            if (status != "finished") book.completedAt = null
            book.status = status
        }
        call.send(WordBookDetailDto.serializer(), detailOf(book))
    }

    route("DELETE", "wordbooks/{id}") { call ->
        state.books.remove(book(call).id)
        call.noContent()
    }

    route("POST", "wordbooks/{id}/pin") { call ->
        val book = book(call)
        book.pinnedAt = if (book.pinnedAt == null) state.now() else null
        call.send(WordBookListResponseDto.serializer(), bookList(call.me))
    }

    route("GET", "wordbooks/{id}/words") { call ->
        val book = book(call)
        val sorted = sortEntries(book.entries, call.query["sort"])
        val limit = call.intQuery("limit", 50).also { if (it <= 0) throw bad("limit 应大于 0") }
        val offset = cursorOffset(call.query["cursor"], sorted.size)
        val page = sorted.drop(offset).take(limit)
        val next = (offset + page.size).takeIf { it < sorted.size }?.toString()
        call.send(
            BookAllWordsResponseDto.serializer(),
            BookAllWordsResponseDto(book.id, sorted.size, page.map { entryDto(book, it) }, next),
        )
    }

    route("POST", "wordbooks/{id}/words") { call ->
        val book = book(call)
        val headword = call.read(AddWordBody.serializer()).headword
        val word = dictionary.find(headword) ?: throw notFound("WORD_NOT_FOUND", "词库中没有这个单词")
        if (!addEntry(book, WordRef(word.id, word.headword))) throw bad("这个单词已在本书中")
        call.send(WordBookDetailDto.serializer(), detailOf(book))
    }

    route("POST", "wordbooks/{id}/words/batch") { call ->
        val book = book(call)
        val body = call.read(AddWordsBatchBody.serializer())
        if (body.headwords.isEmpty()) throw bad("没有要添加的单词")
        body.sourceImageId?.let { id ->
            if (state.uploads.values.none { it.imageId == id && it.ownerId == call.me.id }) {
                throw notFound("UPLOAD_SOURCE_IMAGE_NOT_FOUND", "来源图片不存在")
            }
        }
        var added = 0
        body.headwords.forEach { h -> if (h.isNotBlank() && addEntry(book, dictionary.ref(h))) added++ }
        call.send(BatchAddWordsResponseDto.serializer(), BatchAddWordsResponseDto(added, body.headwords.size - added))
    }

    route("DELETE", "wordbooks/{id}/words") { call ->
        val book = book(call)
        val ids = call.read(RemoveWordsBody.serializer()).wordIds.toSet()
        book.entries.removeAll { it.wordId in ids }
        call.noContent()
    }
}

// ── Books ────────────────────────────────────────────────────────────────────

internal fun ApiServer.book(call: Call, id: String = call.param("id")): Book =
    state.books[id]?.takeIf { it.ownerId == call.me.id } ?: throw notFound("WORDBOOK_NOT_FOUND", "词书不存在")

internal fun ApiServer.createBook(
    user: Account, name: String, coverColor: String?, description: String?, dailyTarget: Int,
    reminderTime: String?, status: String,
): Book {
    if (name.isBlank()) throw bad("词书名称不能为空")
    if (dailyTarget <= 0) throw bad("每日目标应大于 0")
    reminderTime?.let(::checkReminder)
    val book = Book(
        state.nextId("wb"), user.id, name.trim(), coverColor, description?.takeIf { it.isNotBlank() },
        dailyTarget, reminderTime, status, state.now(),
    )
    state.books[book.id] = book
    return book
}

private fun checkReminder(time: String) {
    if (!HHMM.matches(time)) throw bad("提醒时间应为 HH:mm")
}

/** Adds a word unless the book has it; true when added. */
internal fun ApiServer.addEntry(book: Book, word: WordRef): Boolean {
    if (book.entries.any { it.wordId == word.id }) return false
    book.entries += Entry(state.nextId("e"), word.id, word.headword, ++book.nextSeq)
    return true
}

internal fun sortEntries(entries: List<Entry>, sort: String?): List<Entry> = when (sort) {
    "oldest" -> entries.sortedBy { it.seq }
    "alpha" -> entries.sortedBy { it.headword.lowercase() }
    "alphaDesc" -> entries.sortedByDescending { it.headword.lowercase() }
    else -> entries.sortedByDescending { it.seq } // "recent", the app's default
}

internal fun cursorOffset(cursor: String?, size: Int): Int {
    if (cursor.isNullOrEmpty()) return 0
    return cursor.toIntOrNull()?.takeIf { it in 0..size } ?: throw bad("分页游标无效", "WORDBOOK_INVALID_CURSOR")
}

private fun ApiServer.bookList(user: Account): WordBookListResponseDto {
    val books = state.booksOf(user)
        .sortedWith(compareByDescending<Book> { it.pinnedAt }.thenByDescending { lastStudied(it) ?: it.createdAt })
    return WordBookListResponseDto(
        counts = WordBookListCountsDto(
            books.size, books.count { it.status == "learning" }, books.count { it.status == "paused" },
            books.count { it.status == "finished" },
        ),
        featured = currentBook(user)?.let { summaryOf(it) },
        items = books.map { summaryOf(it) },
    )
}

/** The book today's task is about: the pinned learning book, else the one studied last. */
internal fun ApiServer.currentBook(user: Account): Book? = state.booksOf(user).filter { it.status == "learning" }
    .sortedWith(compareByDescending<Book> { it.pinnedAt }.thenByDescending { lastStudied(it) ?: it.createdAt })
    .firstOrNull()

internal fun lastStudied(book: Book) = book.entries.mapNotNull { it.lastReviewedAt ?: it.glimpsedAt }.maxOrNull()

private fun percent(part: Int, whole: Int) = if (whole == 0) 0.0 else part * 100.0 / whole

private fun ApiServer.summaryOf(b: Book): WordBookSummaryDto = WordBookSummaryDto(
    id = b.id, name = b.name, status = b.status, coverColor = b.coverColor, description = b.description,
    totalCount = b.entries.size, learnedCount = b.entries.count { it.studied }, dailyTarget = b.dailyTarget,
    lastStudiedAt = lastStudied(b)?.toString(), completedAt = b.completedAt?.toString(), createdAt = b.createdAt.toString(),
    progressPercent = percent(b.entries.count { it.studied }, b.entries.size),
    masteredPercent = percent(b.entries.count { it.level >= 4 }, b.entries.size),
    estimatedRemainingDays = remainingDays(b), durationDays = durationDays(b),
)

private fun remainingDays(b: Book): Int? =
    if (b.status == "finished") null else ceil(b.entries.count { !it.studied }.toDouble() / b.dailyTarget).toInt()

private fun ApiServer.durationDays(b: Book): Int? = b.completedAt?.let {
    (java.time.temporal.ChronoUnit.DAYS.between(state.dayOf(b.createdAt), state.dayOf(it)) + 1).toInt()
}

internal fun ApiServer.dueEntries(b: Book) = b.entries.filter { e -> e.studied && e.nextReviewAt?.let { it <= state.now() } == true }

internal fun ApiServer.learnedToday(b: Book) = b.entries.count { e -> e.glimpsedAt?.let { state.dayOf(it) == state.today() } == true }

/** Consecutive study days ending today (or yesterday, if today has none yet). */
internal fun ApiServer.streak(days: Set<java.time.LocalDate>): Int {
    var day = state.today().let { if (it in days) it else it.minusDays(1) }
    var n = 0
    while (day in days) { n++; day = day.minusDays(1) }
    return n
}

internal fun ApiServer.detailOf(b: Book): WordBookDetailDto {
    val s = summaryOf(b)
    val newLeft = b.entries.count { !it.studied }
    val levels = (0..4).map { l -> b.entries.count { it.level == l } }
    return WordBookDetailDto(
        id = s.id, name = s.name, status = s.status, coverColor = s.coverColor, description = s.description,
        totalCount = s.totalCount, learnedCount = s.learnedCount, dailyTarget = s.dailyTarget,
        lastStudiedAt = s.lastStudiedAt, completedAt = s.completedAt, createdAt = s.createdAt,
        progressPercent = s.progressPercent, masteredPercent = s.masteredPercent,
        estimatedRemainingDays = s.estimatedRemainingDays, durationDays = s.durationDays,
        reminderTime = b.reminderTime, streakDays = streak(b.studyDays), dueTodayCount = dueEntries(b).size,
        todayPlanCount = minOf((b.dailyTarget - learnedToday(b)).coerceAtLeast(0), newLeft) + dueEntries(b).size,
        todayLearnedCount = learnedToday(b),
        levelDistribution = WordBookLevelDistributionDto(levels[0], levels[1], levels[2], levels[3], levels[4]),
        masteryPercent = if (b.entries.isEmpty()) 0.0 else (b.entries.sumOf { it.level } * 100.0 / (4 * b.entries.size) * 10).roundToInt() / 10.0,
    )
}

private fun ApiServer.entryDto(b: Book, e: Entry) = BookWordEntryDto(
    id = e.id,
    wordId = e.wordId,
    headword = e.headword,
    partOfSpeechLine = dictionary.find(e.headword)?.definitions.orEmpty().joinToString("；") { "${it.partOfSpeech} ${it.meaning}" },
    mastery = when {
        e.level >= 4 -> "mastered"
        e.wrongCount > 0 && e.level <= 1 -> "weak"
        e.studied -> "learning"
        else -> "unstudied"
    },
    memoryLevel = e.level,
    wrongCount = e.wrongCount,
    review = e.nextReviewAt?.let {
        BookWordReviewInfoDto(it.toString(), e.lastReviewedAt?.toString(), e.intervalDays, e.reviewCount, e.lapses)
    },
    indexInBook = b.entries.indexOf(e) + 1,
)
