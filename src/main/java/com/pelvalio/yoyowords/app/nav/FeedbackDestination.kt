/*
 * Hosts the feedback screen with a view model built from the container's feedback repository and
 * image uploader. Back pops this destination, and the scope and entry parameters are not read.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.feedback.FeedbackScreen
import com.pelvalio.yoyowords.features.feedback.FeedbackViewModel

internal class FeedbackDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        FeedbackScreen(
            model =
                viewModel {
                    // The factory is called only when the owner's store has no FeedbackViewModel
                    // yet, so recompositions reuse the same repository and uploader pairing.
                    FeedbackViewModel(
                        repository = container.feedbackRepository,
                        uploader = container.feedbackImageUploader,
                    )
                },
            onBack = { navController.popBackStack() },
        )
    }
}
