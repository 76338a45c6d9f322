/*
 * Shows the notifications route: it builds a NotificationsViewModel over the container's
 * notifications repository, starts a load, and gives the screen a link handler that sends only the
 * membership path to the membership route.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.notifications.NotificationsScreen
import com.pelvalio.yoyowords.features.notifications.NotificationsViewModel

internal class NotificationsDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The factory lambda runs only when the current ViewModelStoreOwner has no
        // NotificationsViewModel yet, so recomposition reuses the same instance.
        val viewModel = viewModel {
            NotificationsViewModel(repository = container.notificationsRepository)
        }
        // The Unit key makes load run once each time this composable enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            viewModel.load()
        }
        NotificationsScreen(
            vm = viewModel,
            // Returns true when the route was handled here.
            openLink = { route ->
                when (route) {
                    "/membership" -> {
                        // The incoming path has a leading slash but the navigation route does not,
                        // so the mapping is written out by hand.
                        navController.navigate("membership")
                        true
                    }

                    else -> false
                }
            },
        )
    }
}
