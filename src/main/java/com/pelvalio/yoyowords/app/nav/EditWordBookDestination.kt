/*
 * Builds the edit screen for a single word book from a navigation entry. It reads the book id
 * argument and creates the edit view model with the container's word book repository. Back and
 * save both pop this screen, and save also posts a message through showMessage.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.wordbook.EditWordBookScreen
import com.pelvalio.yoyowords.features.wordbook.EditWordBookViewModel

internal class EditWordBookDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
    private val showMessage: (String) -> Unit,
) {
    @Composable
    fun Content(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A missing argument bundle or key gives an empty string instead of null, so the view
        // model always gets a non-null id.
        val bookId = entry.arguments?.getString("bookId").orEmpty()
        // onSaved pops the editor before calling showMessage, so the message appears over the
        // screen that is returned to.
        EditWordBookScreen(
            model =
                viewModel {
                    // This factory runs only when the current store owner has no
                    // EditWordBookViewModel yet, so recompositions keep the first model and its
                    // bookId.
                    EditWordBookViewModel(
                        repository = container.wordBookRepository,
                        bookId = bookId,
                    )
                },
            onBack = { navController.popBackStack() },
            onSaved = {
                navController.popBackStack()
                showMessage("已保存修改")
            },
        )
    }
}
