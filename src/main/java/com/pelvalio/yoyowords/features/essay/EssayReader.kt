package com.pelvalio.yoyowords.features.essay

import com.pelvalio.yoyowords.services.TtsSpeaker

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Sentence-sequential reader: [start] walks the sentence list speaking one at a time
 * through the shared [TtsSpeaker], waiting an estimated duration ([estimateMs]) per
 * sentence before advancing.
 *
 * [phase] changes on start/pause/resume/stop and once per sentence. A driving coroutine
 * ([driveJob]) launched in [scope] walks the sentences; [stop]/[pause] cancel it and
 * call `TtsSpeaker.stop()`. [resume] restarts FROM the paused sentence.
 */
class EssayReader(
    private val speaker: TtsSpeaker,
    private val scope: CoroutineScope,
    private val estimateMs: (String) -> Long = Companion::defaultEstimate,
) {
    private val _phase = MutableStateFlow<EssayReadingPhase>(EssayReadingPhase.Idle)
    val phase: StateFlow<EssayReadingPhase> = _phase.asStateFlow()

    // Driving coroutine: walks sentences after [start]/[resume]; cancelled by
    // [stop]/[pause] (resume launches a fresh one from the stored index).
    private var driveJob: Job? = null

    // Sentence snapshot captured at [start]; cleared when the reading runs to the end.
    private var sentences: List<EssaySentence> = emptyList()

    /** Index of the sentence being spoken or paused on; null when idle. */
    val activeSentenceIndex: Int?
        get() = when (val p = _phase.value) {
            is EssayReadingPhase.Speaking -> p.sentenceIndex
            is EssayReadingPhase.Paused -> p.sentenceIndex
            EssayReadingPhase.Idle -> null
        }

    fun start(sentences: List<EssaySentence>) {
        // An empty list is ignored and leaves any reading in progress untouched.
        if (sentences.isEmpty()) return
        // Cancels the previous driver and silences the speaker first, so two coroutines never walk
        // sentences at once.
        stop()
        this.sentences = sentences
        // Phase is set before launching, so a toggle right after start already sees Speaking
        // rather than Idle.
        _phase.value = EssayReadingPhase.Speaking(0)
        driveJob = scope.launch { runFrom(0) }
    }

    /**
     * The list is only read when idle; pause and resume keep the snapshot taken at start.
     */
    fun toggle(sentences: List<EssaySentence>) {
        when (_phase.value) {
            EssayReadingPhase.Idle -> start(sentences)
            is EssayReadingPhase.Speaking -> pause()
            is EssayReadingPhase.Paused -> resume()
        }
    }

    fun pause() {
        val sp = _phase.value as? EssayReadingPhase.Speaking ?: return
        driveJob?.cancel()
        driveJob = null
        speaker.stop()
        _phase.value = EssayReadingPhase.Paused(sp.sentenceIndex)
    }

    fun resume() {
        val p = _phase.value as? EssayReadingPhase.Paused ?: return
        // Relies on pause leaving the snapshot intact; the new driver re-speaks the paused
        // sentence from its beginning.
        _phase.value = EssayReadingPhase.Speaking(p.sentenceIndex)
        driveJob = scope.launch { runFrom(p.sentenceIndex) }
    }

    fun stop() {
        driveJob?.cancel()
        driveJob = null
        speaker.stop()
        _phase.value = EssayReadingPhase.Idle
    }

    private suspend fun runFrom(startIndex: Int) {
        var i = startIndex
        while (i < sentences.size) {
            // Keeps a cancelled driver from speaking again; cancellation during the delay also
            // ends the loop.
            if (!currentlyActive()) return

            _phase.value = EssayReadingPhase.Speaking(i)
            val sentence = sentences[i]
            speaker.speak(sentence.text)

            // No completion signal is awaited: the estimated duration paces the advance.
            val waitMs = estimateMs(sentence.text)
            // A zero or negative estimate advances to the next sentence without waiting.
            if (waitMs > 0L) delay(waitMs)
            i++
        }
        // Reached the end of the list: the essay is fully read.
        _phase.value = EssayReadingPhase.Idle
        // Only a run to the end clears the snapshot; stop leaves it, and the next start replaces
        // it.
        sentences = emptyList()
    }

    /**
     * With no Job in the context this reports active.
     */
    private suspend fun currentlyActive(): Boolean = coroutineContext[Job]?.isActive ?: true

    /**
     * Example: a 20-character sentence waits 20 × 45 + 600 = 1500 ms.
     */
    companion object {
        // Heuristic per-sentence reading time: 45 ms per character plus a fixed 600 ms.
        fun defaultEstimate(sentence: String): Long = sentence.length * 45L + 600L
    }
}
