/*
 * Holds the grading page state (phase, report, graded items and session words), and derives from
 * the graded items three lists: mistakes, correct words and words still pending.
 */
package com.pelvalio.yoyowords.features.dictation

import com.pelvalio.yoyowords.data.models.AIGradeItem
import com.pelvalio.yoyowords.data.models.DictationMistake
import com.pelvalio.yoyowords.data.models.DictationReport
import com.pelvalio.yoyowords.data.models.DictationWord

/**
 * 听写批改页 UI 状态。
 */
data class DictationGradeUiState(
    val phase: DictationGradePhase = DictationGradePhase.Idle,
    val report: DictationReport? = null,
    val gradedItems: List<AIGradeItem> = emptyList(),
    val analysisFailed: Boolean = false,
    val isStreamComplete: Boolean = false,
    val words: List<DictationWord> = emptyList()
) {
    /**
     * Recomputed on each read; every item not marked correct becomes a mistake, kept in the graded
     * items' order.
     */
    val streamedMistakes: List<DictationMistake>
        get() = gradedItems
            .filter { !it.correct }
            .map { DictationMistake(it.wordId, it.headword, it.userAnswer, it.mistakeHint) }

    val streamedCorrectWords: List<DictationWord>
        get() {
            val correctIds = gradedItems.filter { it.correct }.map { it.wordId }.toSet()
            return words.filter { it.id in correctIds }
        }

    /**
     * Example: words 1, 2 and 3 with graded items for 1 and 2 leave only word 3 pending.
     */
    val pendingWords: List<DictationWord>
        get() {
            val graded = gradedItems.map { it.wordId }.toSet()
            return words.filter { it.id !in graded }
        }
}
