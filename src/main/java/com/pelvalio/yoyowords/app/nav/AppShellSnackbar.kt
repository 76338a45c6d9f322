/*
 * Shows the snackbars held by the supplied SnackbarHostState through Material3 SnackbarHost, and
 * can be called like a composable.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

class AppShellSnackbar(private val snackbarHostState: SnackbarHostState) {

  @Composable
  operator fun invoke() {
    SnackbarHost(snackbarHostState)
  }
}
