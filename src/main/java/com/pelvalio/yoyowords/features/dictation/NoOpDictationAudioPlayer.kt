/*
 * Plays nothing: it passes each word and accent to a callback, then waits a fixed time.
 */
package com.pelvalio.yoyowords.features.dictation

import kotlinx.coroutines.delay

/**
 * 占位实现：暂停一个 [perWordMs] 时间模拟「播放时长」，并调用 [onPlay] 回调。
 */
class NoOpDictationAudioPlayer(
    private val perWordMs: Long = 600L,
    private val onPlay: (headword: String, accent: String) -> Unit = { _, _ -> },
) : DictationAudioPlayer {

    override suspend fun play(headword: String, accent: String) {
        onPlay(headword, accent)
        // A zero or negative duration skips the wait entirely.
        if (perWordMs > 0) delay(perWordMs)
    }

    override fun stop() = Unit
}
