/*
 * Speaks text through the platform TextToSpeech engine, which finishes initialising
 * asynchronously. speak trims the text, drops blank input and first offers it to the pending
 * buffer; text the buffer does not take is spoken at once. When the engine reports success, it
 * sets the US locale and speaks any text the buffer hands back.
 */
package com.pelvalio.yoyowords.services

import android.content.Context
import android.speech.tts.TextToSpeech

import java.util.Locale

/**
 * 基于系统 [TextToSpeech] 的朗读实现。用 Application context 持引用
 * 避开泄漏；引擎初始化异步，引擎就绪前到来的朗读放 [PendingSpeakBuffer]。
 */
class AndroidTtsSpeaker(context: Context) : TtsSpeaker {
    private val buffer = PendingSpeakBuffer()
    private val tts: TextToSpeech = TextToSpeech(context.applicationContext) { status ->
        if (status == TextToSpeech.SUCCESS) {
            runCatching { tts.language = Locale.US }
            // 引擎就绪：把缓冲中待读的内容朗读出来
            buffer.markReadyAndDrain()?.let { speakNow(it) }
        }
    }

    override fun speak(text: String) {
        val clean = text.trim()
        if (clean.isEmpty()) return
        if (!buffer.offer(clean)) speakNow(clean)
    }

    private fun speakNow(word: String) {
        // QUEUE_FLUSH drops whatever is still queued, so each call replaces the previous
        // utterance; the text doubles as the utterance id.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, word)
    }

    override fun stop() {
        buffer.clear()
        runCatching { tts.stop() }
    }

    override fun shutdown() {
        buffer.clear()
        runCatching { tts.shutdown() }
    }
}
