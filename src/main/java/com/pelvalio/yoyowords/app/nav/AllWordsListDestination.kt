/*
 * Shows the list of every word in one word book, reading the book id, name and total from the
 * route arguments and building a view model from them and the word book repository. Opening a
 * session or an essay does not pass data through the route. It first writes the book and target,
 * or the chosen heads, into shared mutable state, then navigates to "list_session" or
 * "list_essay", whose screens read that state. The essay path is handed to the account gate as its
 * callback, along with the gate reason.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.common.AccountGateState
import com.pelvalio.yoyowords.features.wordbook.AllWordsListScreen
import com.pelvalio.yoyowords.features.wordbook.AllWordsListViewModel

/** 单词本的全部单词列表。 */
internal class AllWordsListDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
    private val accountGate: AccountGateState,
    private val pendingListSession: MutableState<PendingListSession?>,
    private val essayGateReason: String,
    private val pendingListEssay: MutableState<List<String>?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Missing arguments become an empty id or name and a total of 0, so the screen still
        // composes without them.
        val bookId = entry.arguments?.getString("bookId").orEmpty()
        val bookName = entry.arguments?.getString("name").orEmpty()
        val total = entry.arguments?.getInt("total") ?: 0
        // The factory runs only when this back-stack entry has no view model yet, so later
        // recompositions keep the first id, name and total.
        val vm: AllWordsListViewModel = viewModel {
            AllWordsListViewModel(bookId, bookName, total, container.wordBookRepository)
        }
        AllWordsListScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
            onOpenSession = { target ->
                pendingListSession.value = PendingListSession(bookId, bookName, target)
                navController.navigate("list_session")
            },
            onGateHeads = { heads ->
                // 先经账户门槛校验，通过后再进入作文页
                accountGate.request(essayGateReason) {
                    // The heads are stored before navigating, so the "list_essay" screen finds
                    // them as soon as it composes.
                    pendingListEssay.value = heads
                    navController.navigate("list_essay")
                }
            },
        )
    }
}
