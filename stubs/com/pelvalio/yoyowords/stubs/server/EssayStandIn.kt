// STAND-IN: essay generation. No language model is served here; the essay is a short fixed story
// built around the given words, streamed in the frames EssayStreamSource decodes (meta, delta
// chunks of <title>/<body>/<hl>/<translation> markup, done). It spends the "essay" trial quota.
package com.pelvalio.yoyowords.stubs.server

import com.pelvalio.yoyowords.data.models.EssayDeltaFrame
import com.pelvalio.yoyowords.data.models.EssayDoneFrame
import com.pelvalio.yoyowords.data.models.EssayMetaFrame
import com.pelvalio.yoyowords.data.models.GenerateEssayRequestDto

private val SENTENCES = listOf(
    "On Monday, Lily wrote the word %s on the first page of her notebook." to "周一，Lily 把单词 %s 写在了笔记本的第一页。",
    "Her teacher smiled and used %s in a short story for the class." to "老师笑着在给全班讲的小故事里用了 %s。",
    "After school, she read %s aloud three times to remember it." to "放学后，她把 %s 大声读了三遍来记住它。",
    "At dinner, she even found a way to talk about %s with her family." to "晚饭时，她甚至找机会和家人聊起了 %s。",
)

internal fun ApiServer.essayRoutes() {
    route("POST", "ai/essay/stream", stream = true) { call ->
        val body = call.read(GenerateEssayRequestDto.serializer())
        val words = body.headwords.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (words.isEmpty()) throw bad("请至少选择一个单词")
        val essayId = synchronized(state.lock) { spendAi(call.me, "essay"); state.nextId("essay") }
        val english = words.mapIndexed { i, w -> SENTENCES[i % SENTENCES.size].first.format("<hl>$w</hl>") }
        val chinese = words.mapIndexed { i, w ->
            SENTENCES[i % SENTENCES.size].second.format(dictionary.shortMeaning(w)?.let { "$w（$it）" } ?: w)
        }
        val markup = "<title>A Day with New Words</title><body>${english.joinToString(" ")}</body>" +
            "<translation>新单词的一天\n${chinese.joinToString("")}</translation>"
        val wordCount = english.sumOf { s -> s.replace(Regex("</?hl>"), "").split(' ').size }
        call.sse { emit ->
            emit(event("meta", EssayMetaFrame.serializer(), EssayMetaFrame(essayId, body.level ?: "B1")))
            markup.chunked(24).forEach { emit(event("delta", EssayDeltaFrame.serializer(), EssayDeltaFrame(it))) }
            emit(event("done", EssayDoneFrame.serializer(), EssayDoneFrame(wordCount)))
        }
    }
}
