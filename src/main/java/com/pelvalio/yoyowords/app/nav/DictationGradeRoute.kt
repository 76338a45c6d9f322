/*
 * Shows the grade report for one finished dictation session. It reads sessionId, title and bookId
 * from the back stack entry and builds a session row with fixed counts, the AI_CAMERA source and
 * the COMPLETED status. It also builds a view model bound to the session and book, and asks it to
 * load detail. The close callback and the membership callback both act directly on the nav
 * controller.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.data.models.DictationSource
import com.pelvalio.yoyowords.data.models.DictationStatus
import com.pelvalio.yoyowords.features.dictation.DictationGradeReportScreen
import com.pelvalio.yoyowords.features.dictation.DictationGradeViewModel

internal class DictationGradeRoute(
  private val container: AppContainer,
  private val navController: NavHostController,
) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Missing arguments become empty strings rather than null, so the screen still composes
    // without them.
    val sessionId = entry.arguments?.getString("sessionId").orEmpty()
    val title = entry.arguments?.getString("title").orEmpty()
    // An empty book id is treated as no book
    val bookId = entry.arguments?.getString("bookId")?.takeIf { it.isNotEmpty() }
    // Keyed on sessionId only, so a change to the title or bookId alone keeps the earlier row.
    val session = remember(sessionId) {
      DictationSessionRow(
          sessionId,
          title,
          DictationSource.AI_CAMERA,
          bookId,
          0,
          0,
          0.0,
          "",
          DictationStatus.COMPLETED
      )
    }
    // The factory is remembered on its inputs, and viewModel runs it only when this entry has no
    // stored view model, so recompositions reuse one instance.
    val createViewModel: CreationExtras.() -> DictationGradeViewModel =
        remember(sessionId, bookId, container) {
          {
            createDictationGradeViewModel(
                sessionId = sessionId,
                bookId = bookId,
                container = container
            )
          }
        }
    val vm = viewModel(initializer = createViewModel)
    // Keyed on sessionId, so the load runs on first composition and again only when the id
    // changes, not on every recomposition.
    LaunchedEffect(sessionId) {
      vm.loadDetail(null)
    }
    val onClose: () -> Unit = remember(navController) {
      {
        navController.popBackStack()
      }
    }
    val onOpenMembership: () -> Unit = remember(navController) {
      {
        // Membership is pushed on top of this report, so popping it returns here.
        navController.navigate("membership")
      }
    }
    DictationGradeReportScreen(
        session,
        vm,
        onClose,
        onTrialDismissed = onOpenMembership
    )
  }

  /**
   * The third and fourth constructor arguments get an empty list and zero, and the repositories
   * come from the container.
   */
  private fun createDictationGradeViewModel(
    sessionId: String,
    bookId: String?,
    container: AppContainer
  ): DictationGradeViewModel =
      DictationGradeViewModel(
          sessionId,
          bookId,
          emptyList(),
          0,
          container.dictationRepository,
          container.uploadsRepository
      )
}
