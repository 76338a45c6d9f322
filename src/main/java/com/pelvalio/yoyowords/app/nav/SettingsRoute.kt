package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.settings.SettingsScreen
import com.pelvalio.yoyowords.features.settings.SettingsViewModel

internal class SettingsRoute(
  private val container: AppContainer,
  private val navController: NavHostController,
) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Remembered on the container; viewModel calls it only when this entry has no stored view
    // model, so the settings store and profile repository are bound once.
    val createViewModel: CreationExtras.() -> SettingsViewModel = remember(container) {
      {
        SettingsViewModel(container.settingsStore, container.profileRepository)
      }
    }
    val vm = viewModel(initializer = createViewModel)
    val onBack: () -> Unit = remember(navController) {
      {
        navController.popBackStack()
      }
    }
    SettingsScreen(
        vm,
        onBack
    )
  }
}
