/*
 * Shows the preset library and leads from it to a word book's detail screen. Choosing a book pops
 * the library first and then navigates to the detail route, so going back from the detail skips
 * the library.
 */
package com.pelvalio.yoyowords.app.nav

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.presetlibrary.PresetLibraryScreen
import com.pelvalio.yoyowords.features.presetlibrary.PresetLibraryViewModel

internal class PresetLibraryDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Uri.encode escapes the id so characters like "/" cannot split the route. For example,
        // "a/b" is sent as "a%2Fb" and fills the single detail segment.
        PresetLibraryScreen(
            model =
                viewModel {
                    PresetLibraryViewModel(
                        repository = container.presetLibraryRepository,
                    )
                },
            onBack = { navController.popBackStack() },
            onWordBookClick = { wordBookId ->
                navController.popBackStack()
                navController.navigate(
                    "wordbook_detail/" + Uri.encode(wordBookId),
                )
            },
        )
    }
}
