/*
 * The states a purchase can be in; only Failed carries data, a message string.
 */
package com.pelvalio.yoyowords.features.membership

sealed interface PurchaseState {
    data object Idle : PurchaseState

    data object Creating : PurchaseState

    data object AwaitingPay : PurchaseState

    data object Polling : PurchaseState

    data object Success : PurchaseState

    data class Failed(val message: String) : PurchaseState
}
