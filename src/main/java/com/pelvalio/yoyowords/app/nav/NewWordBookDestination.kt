/*
 * Shows the screen for creating a word book, with a view model built from the word book
 * repository. On success it hands the new book's id to the previous back-stack entry's saved state
 * under "createdBookId", then pops back. It also reports the book's name through the supplied
 * message callback.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.wordbook.NewWordBookScreen
import com.pelvalio.yoyowords.features.wordbook.NewWordBookViewModel

/** 新建单词本 */
internal class NewWordBookDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
    private val showMessage: (String) -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Created once per back-stack entry, so form state survives recomposition until the page
        // is popped.
        val vm: NewWordBookViewModel = viewModel { NewWordBookViewModel(container.wordBookRepository) }
        // The id is written before popping; with no previous entry the write is skipped, but the
        // pop and message still run.
        NewWordBookScreen(
            vm = vm,
            onBack = { navController.popBackStack() },
            onCreated = { book ->
                // 创建成功后返回上一页，并弹出提示; the page that asked for the book (photo add) reads its id.
                navController.previousBackStackEntry?.savedStateHandle?.set("createdBookId", book.id)
                navController.popBackStack()
                showMessage("已创建「${book.name}」")
            },
        )
    }
}
