// REPLACEMENT API SERVER (stubs): spelling sessions (stats from the attempts) and dictation sessions.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.DictationHomeResponseDto
import com.pelvalio.yoyowords.data.models.DictationSessionDetailResponseDto
import com.pelvalio.yoyowords.data.models.DictationSessionSummaryDto
import com.pelvalio.yoyowords.data.models.DictationStartRequestDto
import com.pelvalio.yoyowords.data.models.DictationStartResponseDto
import com.pelvalio.yoyowords.data.models.DictationWordDto
import com.pelvalio.yoyowords.data.models.SpellingFinishRequestDto
import com.pelvalio.yoyowords.data.models.SpellingStartRequestDto
import com.pelvalio.yoyowords.data.models.SpellingStartResponseDto
import com.pelvalio.yoyowords.data.models.SpellingSubmitRequestDto
import java.time.format.DateTimeFormatter

private val CORRECT = setOf("correct", "correct_with_hint")
private val WRONG = setOf("wrong", "timed_out")
private val OUTCOMES = CORRECT + WRONG + "skipped"

/** Spelling sessions and dictation sessions (grading by photo is in AiRoutes). */
internal fun ApiServer.practiceRoutes() {
    route("POST", "spelling/sessions") { call ->
        val body = call.read(SpellingStartRequestDto.serializer())
        if (body.headwords.isEmpty()) throw bad("没有要拼写的单词", "SPELLING_HEADWORDS_EMPTY")
        val words = when (body.source) {
            "wordbook" -> bookWords(call, body.wordBookId, body.headwords)
            "ai_camera" -> {
                val imageId = body.sourceImageId ?: throw bad("缺少来源图片", "SPELLING_SOURCE_IMAGE_REQUIRED")
                sourceImage(call, imageId)
                body.headwords.map(dictionary::ref)
            }
            "temporary" -> body.headwords.map(dictionary::ref)
            else -> throw bad("未知的来源：${body.source}")
        }
        val session = SpellingSession(state.nextId("sp"), call.me.id, body.wordBookId.takeIf { body.source == "wordbook" }, words)
        state.spelling[session.id] = session
        call.send(SpellingStartResponseDto.serializer(), SpellingStartResponseDto(session.id))
    }

    route("POST", "spelling/sessions/{sessionId}/submit") { call ->
        val session = spellingSession(call)
        val body = call.read(SpellingSubmitRequestDto.serializer())
        if (body.outcome !in OUTCOMES) throw bad("未知的作答结果：${body.outcome}")
        if (session.words.none { it.id == body.wordId }) throw bad("单词不在本次拼写中")
        session.attempts += body.wordId to body.outcome
        val book = session.bookId?.let { state.books[it] }
        if (body.outcome in WRONG) book?.entries?.firstOrNull { it.wordId == body.wordId }?.let { it.wrongCount++ }
        record(call.me, book, (body.durationMs ?: 0) / 1000)
        call.noContent()
    }

    route("POST", "spelling/sessions/{sessionId}/finish") { call ->
        val session = spellingSession(call)
        val seconds = call.read(SpellingFinishRequestDto.serializer()).durationSec ?: 0
        if (seconds < 0) throw bad("时长不能为负")
        val last = session.attempts.associate { it }
        var run = 0
        var best = 0
        session.attempts.forEach { (_, outcome) -> run = if (outcome in CORRECT) run + 1 else 0; best = maxOf(best, run) }
        val stats = SpellingStats(
            total = session.words.size,
            correctCount = last.values.count { it in CORRECT },
            wrongCount = last.values.count { it in WRONG },
            skippedCount = last.values.count { it == "skipped" },
            bestCombo = best,
            elapsedSeconds = seconds,
        )
        session.finished = stats
        state.activity(call.me).seconds += seconds
        call.send(SpellingStats.serializer(), stats)
    }

    route("POST", "dictation/sessions") { call ->
        val body = call.read(DictationStartRequestDto.serializer())
        if (body.headwords.isEmpty()) throw bad("没有要听写的单词", "DICTATION_HEADWORDS_EMPTY")
        val words = when (body.source) {
            "wordbook" -> bookWords(call, body.wordBookId, body.headwords)
            "ai_camera" -> body.headwords.map(dictionary::ref).also { body.sourceImageId?.let { id -> sourceImage(call, id) } }
            else -> throw bad("未知的来源：${body.source}")
        }
        val title = body.title?.takeIf { it.isNotBlank() }
            ?: "听写 " + state.today().format(DateTimeFormatter.ofPattern("M月d日"))
        val session = DictationSession(
            state.nextId("dt"), call.me.id, title, body.source, body.wordBookId.takeIf { body.source == "wordbook" },
            words, state.now(),
        )
        state.dictation[session.id] = session
        call.send(DictationStartResponseDto.serializer(), DictationStartResponseDto(session.id, session.words.map { DictationWordDto(it.id, it.headword) }))
    }

    route("GET", "dictation/home") { call ->
        val rows = state.dictation.values.filter { it.ownerId == call.me.id }.sortedByDescending { it.createdAt }.map { s ->
            DictationSessionSummaryDto(
                id = s.id, title = s.title, source = s.source, wordBookId = s.bookId, totalCount = s.words.size,
                correctCount = s.report?.correctCount ?: 0, accuracyPercent = s.report?.accuracyPercent ?: 0.0,
                completedAt = s.completedAt?.toString().orEmpty(), status = if (s.report != null) "completed" else "draft",
            )
        }
        call.send(DictationHomeResponseDto.serializer(), DictationHomeResponseDto(rows))
    }

    route("GET", "dictation/sessions/{sessionId}") { call ->
        val s = dictationSession(call)
        call.send(
            DictationSessionDetailResponseDto.serializer(),
            DictationSessionDetailResponseDto(
                s.id, if (s.report != null) "completed" else "draft", s.title, s.source, s.bookId,
                s.words.map { DictationWordDto(it.id, it.headword) }, s.report,
            ),
        )
    }

    route("DELETE", "dictation/sessions/{sessionId}") { call ->
        state.dictation.remove(dictationSession(call).id)
        call.noContent()
    }
}

/** The book's own words for [headwords]; each must be in the book. */
private fun ApiServer.bookWords(call: Call, bookId: String?, headwords: List<String>): List<WordRef> {
    val book = book(call, bookId ?: throw bad("缺少词书 id", "WORDBOOK_ID_REQUIRED"))
    return headwords.map { h ->
        book.entries.firstOrNull { it.headword.equals(h.trim(), ignoreCase = true) }?.let { WordRef(it.wordId, it.headword) }
            ?: throw bad("单词不在词书中：$h", "WORDBOOK_HEADWORDS_NOT_IN_BOOK")
    }
}

private fun ApiServer.sourceImage(call: Call, imageId: String) =
    state.uploads.values.firstOrNull { it.imageId == imageId && it.ownerId == call.me.id }
        ?: throw notFound("UPLOAD_SOURCE_IMAGE_NOT_FOUND", "来源图片不存在")

private fun ApiServer.spellingSession(call: Call): SpellingSession {
    val s = state.spelling[call.param("sessionId")]?.takeIf { it.ownerId == call.me.id }
        ?: throw notFound("SPELLING_SESSION_NOT_FOUND", "拼写会话不存在")
    if (s.finished != null) throw ApiError(409, "SPELLING_SESSION_FINISHED", "拼写会话已结束")
    return s
}

internal fun ApiServer.dictationSession(call: Call): DictationSession =
    state.dictation[call.param("sessionId")]?.takeIf { it.ownerId == call.me.id }
        ?: throw notFound("DICTATION_SESSION_NOT_FOUND", "听写记录不存在")
