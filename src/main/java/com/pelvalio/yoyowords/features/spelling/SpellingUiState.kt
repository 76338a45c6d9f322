package com.pelvalio.yoyowords.features.spelling

/** Snapshot of spelling session state powering the UI. */
data class SpellingUiState(
    /** Current lifecycle phase of the spelling session. */
    val phase: SpellingPhase = SpellingPhase.Loading,
    /** User-entered spelling text. */
    val input: String = "",
    /** Remaining seconds for the current word. */
    val perWordSecondsLeft: Int = 0,
    /** Current streak of consecutive correct answers. */
    val combo: Int = 0,
    /** Best streak reached during this session. */
    val bestCombo: Int = 0,
    /** Index of the current question. */
    val currentIndex: Int = 0,
    /** Total questions in this session. */
    val total: Int = 0,
    /** Index of the current group. */
    val groupIndex: Int = 0,
    /** Total number of groups, if known. */
    val totalGroups: Int? = null
)
