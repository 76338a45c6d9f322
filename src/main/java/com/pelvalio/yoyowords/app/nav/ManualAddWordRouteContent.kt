/*
 * Builds the manual add-word screen for one word book whose id and name come from the route
 * arguments. Both go to the view model together with the word and word book repositories, and the
 * AI-add action reopens photo add for the same book.
 */
package com.pelvalio.yoyowords.app.nav

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.word.ManualAddWordScreen
import com.pelvalio.yoyowords.features.word.ManualAddWordViewModel

/**
 * 手动添加单词路线内容。
 */
@Composable
internal fun AnimatedContentScope.ManualAddWordRouteContent(
    navController: NavHostController,
    container: AppContainer,
    entry: NavBackStackEntry,
) {
    // A missing argument bundle or key gives an empty string rather than null.
    val bookId = entry.arguments?.getString("bookId").orEmpty()
    val bookName = entry.arguments?.getString("name").orEmpty()
    val vm: ManualAddWordViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                ManualAddWordViewModel(
                    bookId = bookId,
                    bookName = bookName,
                    wordRepo = container.wordRepository,
                    bookRepo = container.wordBookRepository,
                )
            }
        },
    )
    // Uri.encode escapes the id and name, so characters such as & or ? in a book name do not split
    // the query string of the photo_add route.
    ManualAddWordScreen(
        viewModel = vm,
        onBack = { navController.popBackStack() },
        onGoAiAdd = {
            // 跳转拍照添加时携带同一单词本上下文。
            navController.navigate(
                "photo_add?origin=wordbook&source=camera" +
                    "&bookId=${Uri.encode(bookId)}&bookName=${Uri.encode(bookName)}",
            )
        },
    )
}
