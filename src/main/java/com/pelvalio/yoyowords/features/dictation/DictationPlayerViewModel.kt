/*
 * Runs a dictation session. A coroutine loop plays each word's headword through a
 * DictationAudioPlayer a set number of times, pausing between repeats and between words, and
 * publishes its position in a StateFlow. The control methods cancel the running job, change the
 * word and repeat indices in the state, and relaunch the loop. The loop then carries on from
 * whatever indices the state holds. Passing the last word marks the state finished, and after that
 * start does nothing.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.data.models.DictationSettings
import com.pelvalio.yoyowords.data.models.DictationWord
import com.pelvalio.yoyowords.services.TtsSpeaker
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DictationPlayerViewModel(
    val settings: DictationSettings,
    val words: List<DictationWord>,
    val sessionId: String,
    presetWordIndex: Int = 0,
    private val audio: DictationAudioPlayer = NoOpDictationAudioPlayer(),
    private val interRepeatPauseMs: Long = 800,
) : ViewModel() {

    /**
     * 用 [TtsDictationAudioPlayer] 包装 [speaker] 作为播放器。
     */
    constructor(
        settings: DictationSettings,
        words: List<DictationWord>,
        sessionId: String,
        speaker: TtsSpeaker,
        presetWordIndex: Int = 0,
        interRepeatPauseMs: Long = 800,
    ) : this(
        settings = settings,
        words = words,
        sessionId = sessionId,
        presetWordIndex = presetWordIndex,
        audio = TtsDictationAudioPlayer(speaker),
        interRepeatPauseMs = interRepeatPauseMs,
    )

    /**
     * The preset index is clamped to 0..words.size. With 5 words, a preset of 9 becomes 5, so the
     * loop body never runs and the session finishes at once.
     */
    private val _uiState = MutableStateFlow(DictationPlayerUiState(presetWordIndex.coerceIn(0, words.size)))
    val uiState: StateFlow<DictationPlayerUiState> = _uiState.asStateFlow()

    private val startedAtMs = System.currentTimeMillis()

    val totalCount: Int get() = words.size
    /**
     * This is one-based for display, so it reads totalCount + 1 once the session has finished.
     */
    val currentWordDisplayIndex: Int get() = _uiState.value.currentWordIndex + 1
    val progress: Float
        get() = if (totalCount == 0) 0f else _uiState.value.currentWordIndex.toFloat() / totalCount
    val elapsedSeconds: Int
        get() = ((System.currentTimeMillis() - startedAtMs) / 1000L).toInt().coerceAtLeast(0)

    fun start() {
        if (_uiState.value.isFinished) return
        runJob?.cancel()
        // The new loop resumes from the stored indices, so restarting mid-word continues at the
        // stored repeat round.
        runJob = viewModelScope.launch { runSequence() }
    }

    fun pause() {
        runJob?.cancel()
        runJob = null
        audio.stop()
        _uiState.update { it.copy(isPaused = true) }
    }

    fun resume() {
        // This only acts when paused, and it clears the flag before relaunching.
        if (!_uiState.value.isPaused) return
        _uiState.update { it.copy(isPaused = false) }
        start()
    }

    fun replayCurrentWord() {
        audio.stop()
        runJob?.cancel()
        // Resetting the round makes the current word play every repeat again. If paused, it stays
        // reset until resume.
        _uiState.update { it.copy(currentRepeatIndex = 0) }
        if (_uiState.value.isPaused) return
        start()
    }

    fun skip() {
        audio.stop()
        runJob?.cancel()
        val next = _uiState.value.currentWordIndex + 1
        if (next >= totalCount) {
            // Stepping past the last word sets the index to totalCount, so progress reads 1.0.
            _uiState.update { it.copy(currentWordIndex = totalCount) }
            finish()
            return
        }
        _uiState.update { it.copy(currentWordIndex = next, currentRepeatIndex = 0) }
        if (!_uiState.value.isPaused) start()
    }

    fun cleanup() {
        runJob?.cancel()
        runJob = null
        audio.stop()
    }

    private suspend fun runSequence() {
        // Cancellation is checked once per word. Within a word, it surfaces at the suspension
        // points in play or delay.
        while (coroutineContext.isActive && _uiState.value.currentWordIndex < totalCount) {
            val wordIdx = _uiState.value.currentWordIndex
            val word = words[wordIdx]
            // 轮次循环
            while (_uiState.value.currentRepeatIndex < settings.repeatTimes) {
                // suspend 直到该轮发音结束。
                audio.play(word.headword, settings.voice.raw)
                // The round is counted only after play returns, so a cancel during playback
                // replays that round.
                _uiState.update { it.copy(currentRepeatIndex = it.currentRepeatIndex + 1) }
                // 词内轮次之间短暂停顿：让当前词读完后再读下一轮，避免连读（仅多轮背词，单轮不受影响）。
                if (_uiState.value.currentRepeatIndex < settings.repeatTimes && interRepeatPauseMs > 0) {
                    delay(interRepeatPauseMs)
                }
            }
            // 词间间隔（在词之间，长度 = settings.intervalSec 秒）
            if (wordIdx < totalCount - 1 && settings.intervalSec > 0) {
                // intervalSec is in seconds. For example, 3 becomes 3000 ms, and there is no gap
                // after the last word.
                delay(settings.intervalSec * 1000L)
            }
            _uiState.update { it.copy(currentWordIndex = it.currentWordIndex + 1, currentRepeatIndex = 0) }
        }
        finish()
    }

    private fun finish() {
        // Clearing isPaused means a skip past the end while paused leaves the state finished, not
        // paused.
        _uiState.update { it.copy(isPaused = false, isFinished = true) }
    }

    /** Seeds [uiState] synchronously (cancels any in-flight run loop). */
    fun seedForScreenshot(state: DictationPlayerUiState) {
        runJob?.cancel()
        // This replaces the whole state, including indices and flags.
        _uiState.value = state
    }

    /**
     * Each control method cancels this job before launching another, so at most one loop updates
     * the state.
     */
    private var runJob: Job? = null
}
