/*
 * Starts a learning session from route arguments. It reads the book id, the phase string and the
 * due count, then maps the phase string onto a SessionPhase. With these it builds the session view
 * model on the container's learning repository. The source is always WordbookDetail with the
 * default word sort, and closing pops the session off the back stack.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.features.learning.session.LearningSessionScreen
import com.pelvalio.yoyowords.features.learning.session.LearningSessionViewModel
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase

internal class LearningSessionDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Missing arguments give an empty book id rather than null.
        val bookId = entry.arguments?.getString("bookId").orEmpty()
        val phaseRaw = entry.arguments?.getString("phase").orEmpty()
        // Without arguments the session has no due limit
        val dueRaw = entry.arguments?.getInt("due") ?: Int.MAX_VALUE
        // The raw string is compared with each entry's raw value. An unknown or empty value such
        // as "" matches nothing and falls back to Learning.
        val phase =
            SessionPhase.entries.firstOrNull { it.raw == phaseRaw }
                ?: SessionPhase.Learning
        LearningSessionScreen(
            vm =
                viewModel {
                    // The factory runs once per store owner, so argument values read on later
                    // compositions do not replace the model's bookId, phase or dueToday.
                    LearningSessionViewModel(
                        bookId = bookId,
                        phase = phase,
                        source =
                            SessionMode.WordbookDetail(
                                sort = WordListSort.default,
                            ),
                        repo = container.learningSessionRepository,
                        dueToday = dueRaw,
                    )
                },
            onClose = { navController.popBackStack() },
        )
    }
}
