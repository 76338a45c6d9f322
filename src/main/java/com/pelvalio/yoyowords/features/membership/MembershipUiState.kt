/*
 * Load states of the membership screen; only Failed carries data, an error message.
 */
package com.pelvalio.yoyowords.features.membership

sealed interface MembershipUiState {
    data object Idle : MembershipUiState

    data object Loading : MembershipUiState

    data class Failed(val message: String) : MembershipUiState

    data object Loaded : MembershipUiState
}
