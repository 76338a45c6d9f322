/*
 * Login status: Idle, Loading while a request runs, then Success or Failed(message).
 */
package com.pelvalio.yoyowords.features.auth

sealed interface LoginUiState {
    data object Idle : LoginUiState
    data object Loading : LoginUiState
    data object Success : LoginUiState
    data class Failed(val message: String) : LoginUiState
}
