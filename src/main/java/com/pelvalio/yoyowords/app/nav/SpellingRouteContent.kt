/*
 * Shows a spelling test for the items held in the shared pending photo action, or pops this route
 * when that action is not a Spelling step. Each pending item is converted to a word detail and
 * wrapped as a spelling item. Those items go to a spelling view model as an ad hoc session tied to
 * the step's source image id, using the container's word source and session repository. Closing
 * the screen pops the route, and unlike dictation no follow-up route is opened.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.features.learning.session.shared.SpellingItem
import com.pelvalio.yoyowords.features.spelling.SpellingScreen
import com.pelvalio.yoyowords.features.spelling.SpellingViewModel

/** Spelling test opened from a photo scan — renders the spelling queue built in memory. */
internal class SpellingRouteContent(
    private val navController: NavHostController,
    private val container: AppContainer,
    private val pendingPhotoAction: MutableState<PendingPhotoAction?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val step = (pendingPhotoAction.value as? PendingPhotoAction.Spelling)?.step
        if (step == null) {
            // No pending spelling step: leave this route.
            LaunchedEffect(Unit) { navController.popBackStack() }
        } else {
            // Keyed on the step, so the conversion reruns only when a different step arrives, not
            // on every recomposition.
            val items = remember(step) {
                step.items.map { SpellingItem(it.toWordDetail()) }
            }
            // The initializer captures the first items list, so an already created view model
            // keeps it even if the remembered list is rebuilt.
            val spellingViewModel: SpellingViewModel = viewModel(
                factory = viewModelFactory {
                    initializer {
                        SpellingViewModel(
                            bookId = "",
                            bookName = "拍照拼写",
                            source = SessionMode.Adhoc(items, step.sourceImageId),
                            wordSource = container.spellingWordSource,
                            spellingRepo = container.spellingSessionRepository,
                        )
                    }
                },
            )
            SpellingScreen(
                vm = spellingViewModel,
                onClose = { navController.popBackStack() },
            )
        }
    }
}
