/*
 * Shows dictation playback for the word list held in the shared pending photo action, or pops this
 * route when that action is not a dictation step. The player view model is built from that step's
 * words and session id, the saved dictation settings and the container's speech speaker. Closing
 * pops the route, while finishing pops it and opens the dictation report for the same session id
 * and title. The pending action must therefore hold a Dictating step before this route is
 * navigated to.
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
import com.pelvalio.yoyowords.features.dictation.DictationPlayerScreen
import com.pelvalio.yoyowords.features.dictation.DictationPlayerViewModel

/** Dictation playback for a photo scan — reads the prepared word list from memory. */
internal class DictatingRouteContent(
    private val navController: NavHostController,
    private val container: AppContainer,
    private val pendingPhotoAction: MutableState<PendingPhotoAction?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The safe cast yields null when the pending action is missing or is another kind, such as
        // a Spelling step.
        val step = (pendingPhotoAction.value as? PendingPhotoAction.Dictating)?.step
        if (step == null) {
            // No pending dictation step: leave this route.
            LaunchedEffect(Unit) { navController.popBackStack() }
        } else {
            // The factory only runs when no player exists yet for this owner, so recompositions
            // keep the first instance and its settings snapshot.
            val playerViewModel: DictationPlayerViewModel = viewModel(
                factory = viewModelFactory {
                    initializer {
                        DictationPlayerViewModel(
                            settings = container.settingsStore.loadDictation(),
                            words = step.words,
                            sessionId = step.sessionId,
                            speaker = container.ttsSpeaker,
                        )
                    }
                },
            )
            // onFinished pops the player before opening the report, so going back from the report
            // skips the finished player.
            DictationPlayerScreen(
                player = playerViewModel,
                title = step.title,
                onClose = { navController.popBackStack() },
                onFinished = {
                    navController.popBackStack()
                    navController.navigate(dictationReportRoute(step.sessionId, step.title, null))
                },
            )
        }
    }
}
