/*
 * Shows the essay destination from a headword list held in shared state. A null or empty list pops
 * back without drawing anything; otherwise the list seeds an EssayViewModel and EssayScreen, whose
 * back action pops and whose gate dismissal opens the membership route.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.essay.EssayScreen
import com.pelvalio.yoyowords.features.essay.EssayViewModel

class EssayNavContent(
    private val navController: NavHostController,
    private val container: AppContainer,
    private val pendingListEssay: MutableState<List<String>?>,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        val ids = pendingListEssay.value
        if (ids == null || ids.isEmpty()) {
            // 无待生成的单词数据时直接返回上一页
            LaunchedEffect(Unit) { navController.popBackStack() }
            return
        }
        // The factory runs only when no view model exists for this entry yet, so a later change to
        // the pending list does not reach one already created.
        val vm: EssayViewModel = viewModel {
            EssayViewModel(
                targetHeadwords = ids,
                repo = container.essayRepository,
            )
        }
        EssayScreen(
            vm = vm,
            onBack = { navController.popBackStack() },
            onGateDismissed = { navController.navigate("membership") },
        )
    }
}
