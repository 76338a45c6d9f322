// REPLACEMENT API SERVER (stubs): photo recognition and dictation grading streams, reading the picture with tesseract.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.AIEnrichedItem
import com.pelvalio.yoyowords.data.models.AIGradeItem
import com.pelvalio.yoyowords.data.models.AIGradeResult
import com.pelvalio.yoyowords.data.models.AIRecognizedItem
import com.pelvalio.yoyowords.data.models.DictationMistakeDto
import com.pelvalio.yoyowords.data.models.DictationReportDto
import com.pelvalio.yoyowords.data.models.GradePhotoRequestDto
import com.pelvalio.yoyowords.data.models.PhotoRecognizeRequestBody
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

private val WORD = Regex("[A-Za-z]+(?:['’-][A-Za-z]+)*")

/** A stream event: `{"type": type, ...fields}`. */
internal fun event(type: String, fields: Map<String, JsonElement> = emptyMap()) =
    JsonObject(mapOf("type" to JsonPrimitive(type)) + fields)

internal fun <T> event(type: String, serializer: KSerializer<T>, value: T) =
    event(type, wire.encodeToJsonElement(serializer, value).jsonObject)

private fun errorEvent(code: String, message: String) =
    event("error", mapOf("code" to JsonPrimitive(code), "message" to JsonPrimitive(message)))

/** Runs Debian's tesseract on an uploaded image and returns the text it read. */
internal fun ocr(upload: Upload): String {
    val file = Files.createTempFile("stub-ocr", "." + upload.mime.substringAfter('/'))
    try {
        Files.write(file, upload.bytes!!)
        val process = ProcessBuilder("tesseract", file.toString(), "stdout")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val text = String(process.inputStream.readBytes(), Charsets.UTF_8)
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) error("tesseract failed")
        return text
    } finally {
        Files.deleteIfExists(file)
    }
}

/** English words as read, in order (one letter alone is noise). */
private fun words(text: String) = WORD.findAll(text).map { it.value.lowercase() }.filter { it.length > 1 }.toList()

/** Photo recognition and dictation grading by photo, both from what tesseract reads; and the essay. */
internal fun ApiServer.aiRoutes() {
    route("POST", "ai/photo/recognize-stream", stream = true) { call ->
        val body = call.read(PhotoRecognizeRequestBody.serializer())
        val image = synchronized(state.lock) { imageOf(call.me, body.imageId).also { spendAi(call.me, "photoAdd") } }
        val text = runCatching { ocr(image) }
        call.sse { emit ->
            val seen = linkedSetOf<String>()
            text.getOrNull()?.lines()?.forEach { line ->
                val fresh = words(line).filter { seen.add(it) }
                if (fresh.isNotEmpty()) {
                    val items = fresh.map { AIRecognizedItem(it, isSuggested = dictionary.find(it) != null) }
                    emit(event("recognized", mapOf("items" to wire.encodeToJsonElement(ListSerializer(AIRecognizedItem.serializer()), items))))
                }
            }
            when {
                text.isFailure -> emit(errorEvent("LLM_UPSTREAM", "识别服务出错，请稍后重试"))
                seen.isEmpty() -> emit(errorEvent("LLM_NORMALIZE", "照片里没有识别到英文单词"))
                else -> {
                    val enriched = seen.map { h ->
                        val d = dictionary.find(h)
                        AIEnrichedItem(dictionary.ref(h).id, h, d?.phoneticUs, dictionary.shortMeaning(h), isSuggested = d != null)
                    }
                    emit(event("enriched", mapOf("items" to wire.encodeToJsonElement(ListSerializer(AIEnrichedItem.serializer()), enriched))))
                }
            }
            emit(event("done"))
        }
    }

    route("POST", "dictation/sessions/{sessionId}/grade-photo", stream = true) { call ->
        val body = call.read(GradePhotoRequestDto.serializer())
        val (session, image) = synchronized(state.lock) {
            val session = dictationSession(call)
            if (body.words.isEmpty()) throw bad("没有要批改的单词", "DICTATION_HEADWORDS_EMPTY")
            if (body.words.any { w -> session.words.none { it.id == w.id } }) throw bad("单词不在本次听写中")
            if (body.durationSec < 0) throw bad("时长不能为负")
            session to imageOf(call.me, body.imageId).also { spendAi(call.me, "dictation") }
        }
        val text = runCatching { ocr(image) }
        call.sse { emit ->
            val answers = words(text.getOrElse { emit(errorEvent("LLM_UPSTREAM", "批改服务出错，请稍后重试")); emit(event("done")); return@sse })
            val items = body.words.mapIndexed { i, w ->
                val answer = answers.getOrElse(i) { "" }
                val correct = answer.equals(w.headword, ignoreCase = true)
                AIGradeItem(i + 1, w.id, w.headword, answer, correct, if (correct) null else hint(w.headword, answer))
            }
            items.forEach { emit(event("item_graded", mapOf("item" to wire.encodeToJsonElement(AIGradeItem.serializer(), it)))) }
            val report = synchronized(state.lock) { finishDictation(call.me, session, body, items) }
            val result = AIGradeResult(
                report.totalCount, report.correctCount, report.accuracyPercent, report.durationSec,
                report.improvementVsLastPercent, report.mistakes,
            )
            emit(event("graded", mapOf("result" to wire.encodeToJsonElement(AIGradeResult.serializer(), result))))
            emit(event("analysis", mapOf("aiAnalysis" to JsonPrimitive(report.aiAnalysis))))
            emit(event("done"))
        }
    }

    essayRoutes()
}

/** Where an answer first differs from the word. */
private fun hint(word: String, answer: String): String {
    if (answer.isEmpty()) return "未作答"
    val w = word.lowercase()
    val i = w.zip(answer.lowercase()).indexOfFirst { (a, b) -> a != b }
    return when {
        i >= 0 -> "第 ${i + 1} 个字母应为 ${w[i]}"
        answer.length < w.length -> "少写了 ${w.length - answer.length} 个字母"
        else -> "多写了 ${answer.length - w.length} 个字母"
    }
}

/** Stores the report on the session and counts the mistakes in the book's words. */
private fun ApiServer.finishDictation(user: Account, session: DictationSession, body: GradePhotoRequestDto, items: List<AIGradeItem>): DictationReportDto {
    val correct = items.count { it.correct }
    val accuracy = (correct * 1000.0 / items.size).roundToInt() / 10.0
    val previous = state.dictation.values
        .filter { it.ownerId == user.id && it.id != session.id && it.report != null }
        .maxByOrNull { it.completedAt!! }?.report?.accuracyPercent
    val mistakes = items.filter { !it.correct }.map { DictationMistakeDto(it.wordId, it.headword, it.userAnswer, it.mistakeHint) }
    val analysis = if (mistakes.isEmpty()) "本次听写 ${items.size} 个单词全部正确，继续保持！"
    else "本次听写 ${items.size} 个单词，答对 $correct 个，正确率 $accuracy%。需要再练：${mistakes.joinToString("、") { it.headword }}。"
    val report = DictationReportDto(
        session.id, items.size, correct, accuracy, body.durationSec,
        previous?.let { ((accuracy - it) * 10).roundToInt() / 10.0 }, mistakes, analysis,
    )
    session.report = report
    session.completedAt = state.now()
    val book = (session.bookId ?: body.wordBookId)?.let { state.books[it] }?.takeIf { it.ownerId == user.id }
    mistakes.forEach { m -> book?.entries?.firstOrNull { it.wordId == m.wordId }?.let { it.wrongCount++ } }
    record(user, book, body.durationSec)
    return report
}
