/*
 * Hosts a dictation session for one word book, named by the bookId and name arguments. The view
 * model is built from the current dictation settings and the word book, dictation and speech
 * dependencies in the container. On completion the session entry is popped before the report route
 * is pushed, so backing out of the report skips the finished session.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.dictation.DictationSessionScreen
import com.pelvalio.yoyowords.features.dictation.DictationSessionViewModel

internal class DictationSessionRoute(
  private val container: AppContainer,
  private val navController: NavHostController,
) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Missing arguments become empty strings, and an empty bookId is kept as is here, while the
    // grade route reads an empty bookId as no book.
    val bookIdStr = entry.arguments?.getString("bookId").orEmpty()
    val nameStr = entry.arguments?.getString("name").orEmpty()
    // Remembered on its inputs, and viewModel calls it only when this entry has no stored view
    // model.
    val createViewModel: CreationExtras.() -> DictationSessionViewModel =
        remember(bookIdStr, nameStr, container) {
          {
            createDictationSessionViewModel(
                bookId = bookIdStr,
                name = nameStr,
                container = container
            )
          }
        }
    val vm = viewModel(initializer = createViewModel)
    val onClose: () -> Unit = remember(navController) {
      {
        navController.popBackStack()
      }
    }
    // Popping first replaces the session with the report, so back from the report returns to
    // whatever opened the session.
    val onComplete: (String, String) -> Unit = remember(navController, bookIdStr) {
      { sessionId: String, title: String ->
        navController.popBackStack()
        navController.navigate(dictationReportRoute(sessionId, title, bookIdStr))
      }
    }
    DictationSessionScreen(
        vm,
        onClose,
        onComplete
    )
  }

  private fun createDictationSessionViewModel(
    bookId: String,
    name: String,
    container: AppContainer
  ): DictationSessionViewModel {
    // Settings are loaded only when the factory runs, which is once per back stack entry.
    val dictationSettings = container.settingsStore.loadDictation()
    return DictationSessionViewModel(
        bookId,
        name,
        dictationSettings,
        container.wordBookRepository,
        container.dictationRepository,
        container.ttsSpeaker
    )
  }
}
