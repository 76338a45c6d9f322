/*
 * Builds the essay destination by creating an EssayViewModel through a factory, with a fixed list
 * of five target headwords and the container's essay repository, and hands it to EssayScreen. The
 * screen's back callback pops this entry, and dismissing its gate pushes the membership route.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.essay.EssayScreen
import com.pelvalio.yoyowords.features.essay.EssayViewModel

internal class EssayRoute(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // The initializer runs only when the current view model store owner has no EssayViewModel
        // yet, so the headword list and repository are applied once at creation, not on each
        // recomposition.
        val essayVm: EssayViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    EssayViewModel(
                        targetHeadwords = listOf("abandon", "encounter", "expedition", "ferocious", "torrential"),
                        repo = container.essayRepository,
                    )
                }
            }
        )
        EssayScreen(
            vm = essayVm,
            onBack = { navController.popBackStack() },
            onGateDismissed = { navController.navigate("membership") },
        )
    }
}
