/*
 * Shows the spelling route: it reads the book id and name from the back stack entry's arguments,
 * builds a SpellingViewModel for that book in wordbook-detail mode with the default word order,
 * and closes by popping the back stack.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.features.spelling.SpellingScreen
import com.pelvalio.yoyowords.features.spelling.SpellingViewModel

internal class SpellingDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A null bundle or a missing key gives an empty string, so the view model always gets
        // non-null values.
        val bookId = entry.arguments?.getString("bookId").orEmpty()
        val title = entry.arguments?.getString("name").orEmpty()
        // The factory runs only when this owner has no SpellingViewModel yet, so the session keeps
        // its state across recomposition.
        val spellingViewModel = viewModel {
            SpellingViewModel(
                bookId,
                title,
                SessionMode.WordbookDetail(WordListSort.default),
                container.spellingWordSource,
                container.spellingSessionRepository,
            )
        }
        SpellingScreen(
            vm = spellingViewModel,
            onClose = {
                navController.popBackStack()
            },
        )
    }
}
