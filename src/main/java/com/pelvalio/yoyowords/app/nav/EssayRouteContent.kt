/*
 * Shows the essay screen for the essay step kept in shared pending photo state, or leaves the
 * route when there is none. Only a PendingPhotoAction.Essay with a non-null step lets the screen
 * build, and that step's headwords seed the view model.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.essay.EssayScreen
import com.pelvalio.yoyowords.features.essay.EssayViewModel

/**
 * 短文路线内容；没有待处理的短文步骤时直接返回上一页。
 */
@Composable
internal fun AnimatedContentScope.EssayRouteContent(
    navController: NavHostController,
    container: AppContainer,
    pendingPhotoAction: MutableState<PendingPhotoAction?>,
    entry: NavBackStackEntry,
) {
    val action = pendingPhotoAction.value
    val step = (action as? PendingPhotoAction.Essay)?.step
    if (step == null) {
        // LaunchedEffect runs the pop once after composition rather than during it, and the return
        // keeps the view model from being built without a step.
        LaunchedEffect(Unit) { navController.popBackStack() }
        return
    }
    // The initializer runs only when no view model exists yet in the current store owner, so later
    // step changes do not reach an existing one.
    val vm: EssayViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                EssayViewModel(
                    targetHeadwords = step.headwords,
                    repo = container.essayRepository,
                )
            }
        },
    )
    EssayScreen(
        vm = vm,
        onBack = { navController.popBackStack() },
        onGateDismissed = { navController.navigate("membership") },
    )
}
