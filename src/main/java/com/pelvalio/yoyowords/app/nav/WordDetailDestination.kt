/*
 * Shows the detail page for a word, building its view model from the word and word book
 * repositories plus the book id and name taken from the route arguments. Cancelling simply pops
 * the back stack.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.word.WordDetailScreen
import com.pelvalio.yoyowords.features.word.WordDetailViewModel

/** 单词详情。 */
internal class WordDetailDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Absent arguments fall back to empty strings, and those are what reach the view model.
        val bookId = entry.arguments?.getString("bookId").orEmpty()
        val bookName = entry.arguments?.getString("name").orEmpty()
        // The factory runs only for the first composition of this entry, so later argument reads
        // do not rebuild the view model.
        val vm: WordDetailViewModel = viewModel {
            WordDetailViewModel(
                container.wordRepository,
                container.wordBookRepository,
                bookId,
                bookName,
            )
        }
        WordDetailScreen(model = vm, onCancel = { navController.popBackStack() })
    }
}
