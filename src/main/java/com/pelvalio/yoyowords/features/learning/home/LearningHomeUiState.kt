/*
 * The learning home screen is in one state at a time: idle, loading, loaded with a summary, or
 * failed with a message.
 */
package com.pelvalio.yoyowords.features.learning.home

import com.pelvalio.yoyowords.data.models.LearningHomeSummary

sealed interface LearningHomeUiState {
    data object Idle : LearningHomeUiState
    data object Loading : LearningHomeUiState
    data class Loaded(val summary: LearningHomeSummary) : LearningHomeUiState
    data class Failed(val message: String) : LearningHomeUiState
}
