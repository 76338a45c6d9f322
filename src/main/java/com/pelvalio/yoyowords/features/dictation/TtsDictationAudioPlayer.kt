/*
 * Adapts a speech engine to dictation playback: it speaks the headword, then suspends for a time
 * estimated from the word's length.
 */
package com.pelvalio.yoyowords.features.dictation

import com.pelvalio.yoyowords.services.TtsSpeaker
import kotlinx.coroutines.delay

/**
 * 把 [TtsSpeaker] 适配成 [DictationAudioPlayer]：每词朗读一次，
 * 并等待一段按词长估算的时间。
 */
class TtsDictationAudioPlayer(
    private val speaker: TtsSpeaker,
    private val baseMs: Long = 700L,
    private val perCharMs: Long = 55L,
) : DictationAudioPlayer {

    override suspend fun play(headword: String, accent: String) {
        speaker.speak(headword)
        // With the defaults, a five-letter word waits 700 + 5 × 55 = 975 ms.
        delay(baseMs + headword.length * perCharMs)
    }

    override fun stop() {
        speaker.stop()
    }
}
