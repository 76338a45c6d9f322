/*
 * Suspends while the snackbar host shows the message until it is dismissed.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.material3.SnackbarHostState

suspend fun showSnackbarMessage(snackbarHostState: SnackbarHostState, msg: String) {
    snackbarHostState.showSnackbar(msg)
}
