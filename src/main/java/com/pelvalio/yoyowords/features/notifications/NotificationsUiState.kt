/*
 * The five states of the notifications screen, where only Failed carries an error message and only
 * Loaded carries items.
 */
package com.pelvalio.yoyowords.features.notifications

import com.pelvalio.yoyowords.data.repositories.Notification

sealed interface NotificationsUiState {
    data object Idle : NotificationsUiState
    data object Loading : NotificationsUiState
    data object Empty : NotificationsUiState
    data class Failed(val message: String) : NotificationsUiState
    data class Loaded(val items: List<Notification>) : NotificationsUiState
}
