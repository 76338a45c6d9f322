/*
 * Builds the photo-capture screen for a dictation session from its navigation arguments. The route
 * reads sessionId, title and bookId from the back-stack entry and wraps them in an in-memory draft
 * session row. It then hands the row to the capture flow, along with a factory for grading view
 * models and callbacks for close, error and finish. The row and lambdas are remembered, so
 * recomposition reuses them until their keys change.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.models.DictationSource
import com.pelvalio.yoyowords.data.models.DictationStatus
import com.pelvalio.yoyowords.features.dictation.DictationGradeCaptureFlow
import com.pelvalio.yoyowords.features.dictation.DictationGradeViewModel

/**
 * AI 拍照采集路由：以草稿会话进入 [DictationGradeCaptureFlow]，批改沿用 [DictationGradeViewModel]。
 */
internal class DictationCaptureRoute(
    private val container: AppContainer,
    private val navController: NavHostController,
    private val showMessage: (String) -> Unit,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument becomes an empty string rather than null, so the row is still built
        // when sessionId or title is absent.
        val sessionId = backStackEntry.arguments?.getString("sessionId").orEmpty()
        val title = backStackEntry.arguments?.getString("title").orEmpty()
        // An empty bookId is treated like a missing one; for example, bookId="" gives wordBookId =
        // null.
        val bookId = backStackEntry.arguments?.getString("bookId")?.takeIf { it.isNotEmpty() }
        // Keyed only on sessionId, so a new title or bookId under the same id keeps the first row.
        // The numeric fields start at zero and the status is DRAFT.
        val session = remember(sessionId) {
            DictationSessionRow(
                sessionId, title, DictationSource.AI_CAMERA,
                bookId, 0, 0, 0.0,
                "", DictationStatus.DRAFT,
            )
        }
        // The captured bytes are ignored; every call builds a new view model with no words and a
        // duration of zero.
        val makeCaptureViewModel: (ByteArray) -> DictationGradeViewModel =
            remember(sessionId, bookId, container) {
                { _: ByteArray ->
                    DictationGradeViewModel(
                        sessionId = sessionId, wordBookId = bookId,
                        initialWords = emptyList(), initialDurationSec = 0,
                        repo = container.dictationRepository,
                        uploadsRepo = container.uploadsRepository,
                    )
                }
            }
        val onCaptureBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val onCaptureMessage = remember(showMessage) { { msg: String -> showMessage(msg) } }
        // Finishing navigates forward to "membership" without popping, so the capture screen stays
        // beneath it on the back stack.
        val onCaptureMembership = remember(navController) { { navController.navigate("membership") } }
        // Capture is open from the start: the session's words are fetched by loadDetail once a
        // photo is chosen, before it is graded.
        DictationGradeCaptureFlow(
            row = session, enabled = true,
            gradeViewModelFactory = makeCaptureViewModel,
            onClose = onCaptureBack, onError = onCaptureMessage,
            onFinish = onCaptureMembership,
        )
    }
}
