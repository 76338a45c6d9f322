/*
 * Builds the navigation destination for the word book detail screen. It reads the bookId argument
 * from the back stack entry, and a missing argument becomes an empty string rather than an error.
 * It then gets a WordBookDetailViewModel from the current ViewModelStoreOwner and wires each
 * screen callback to a route on the NavHostController. Every id and name placed in a route is
 * Uri-encoded, and learning and review sessions both go through sessionRoute with Int.MAX_VALUE as
 * the last argument.
 */
package com.pelvalio.yoyowords.app.nav

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase
import com.pelvalio.yoyowords.features.wordbook.WordBookDetailScreen
import com.pelvalio.yoyowords.features.wordbook.WordBookDetailViewModel

/**
 * Returns a composable lambda instead of drawing anything itself, so the nav graph can register it
 * as destination content. Each back stack entry it renders shares the captured container and
 * navController.
 */
internal fun WordBookDetailDestination(
    container: AppContainer,
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // The returned lambda is the destination content for the word book detail screen.
    return { backStackEntry ->
        val bookId = backStackEntry.arguments?.getString("bookId") ?: ""

        // The factory runs only when the store owner holds no WordBookDetailViewModel yet, so
        // recompositions reuse the first instance and its captured bookId.
        val viewModel: WordBookDetailViewModel = viewModel(
            viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }, factory = viewModelFactory {
                initializer {
                    // The repository comes from the AppContainer passed in, so this view model
                    // reads through the same container as every other destination built from it.
                    WordBookDetailViewModel(
                        bookId = bookId,
                        repository = container.wordBookRepository
                    )
                }
            }
        )

        // Id and name are Uri-encoded so characters like '/', '?' or '&' can't split the route; a
        // name "A&B" becomes "A%26B". The Int total needs no encoding.
        val allWordsWithNameRoute = { bookId: String, bookName: String, totalCount: Int ->
            "all_words/${Uri.encode(bookId)}?name=${Uri.encode(bookName)}&total=$totalCount"
        }

        // Every callback builds its route from the detail the screen hands back, not from the
        // bookId argument. onBack only pops the back stack and does not open any named route. The
        // edit route carries the id alone, while the manual-add and search routes also carry the
        // encoded name as a query parameter.
        WordBookDetailScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onOpenWords = { detail ->
                navController.navigate(allWordsWithNameRoute(detail.id, detail.name, detail.totalCount))
            },
            onManualAdd = { detail ->
                navController.navigate("manual_add/${Uri.encode(detail.id)}?name=${Uri.encode(detail.name)}")
            },
            onSearchWords = { detail ->
                navController.navigate("word_detail/${Uri.encode(detail.id)}?name=${Uri.encode(detail.name)}")
            },
            onEdit = { detail ->
                navController.navigate("edit_wordbook/${Uri.encode(detail.id)}")
            },
            onLearn = { detail ->
                navController.navigate(sessionRoute(detail.id, SessionPhase.Learning.raw, Int.MAX_VALUE))
            },
            onReview = { detail ->
                navController.navigate(sessionRoute(detail.id, SessionPhase.Review.raw, Int.MAX_VALUE))
            },
            onSpelling = { detail ->
                navController.navigate(spellingRoute(detail.id, detail.name))
            },
            onDictation = { detail ->
                navController.navigate(dictationSessionRoute(detail.id, detail.name))
            }
        )
    }
}
