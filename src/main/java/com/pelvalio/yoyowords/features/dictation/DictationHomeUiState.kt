/*
 * Snapshot of the home screen's load status, recent session rows and delete error message, null
 * when there is no error.
 */
package com.pelvalio.yoyowords.features.dictation

import com.pelvalio.yoyowords.data.models.DictationSessionRow

data class DictationHomeUiState(
    val loadState: DictationHomeLoadState = DictationHomeLoadState.Idle,
    val recentSessions: List<DictationSessionRow> = emptyList(),
    val deleteErrorMessage: String? = null,
)
