/*
 * Shows the profile editor for a profile passed through shared mutable state instead of navigation
 * arguments. A caller must set pendingEditProfile before navigating here. When it is null, the
 * route schedules a pop and renders nothing; otherwise it seeds an EditProfileViewModel with that
 * profile and leaves on back or save.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.data.models.UserProfile
import com.pelvalio.yoyowords.features.profile.EditProfileScreen
import com.pelvalio.yoyowords.features.profile.EditProfileViewModel

/** 编辑资料路由：无待编辑的 [pendingEditProfile] 时直接返回，否则展示 [EditProfileScreen]。 */
internal class EditProfileRoute(
    private val navController: NavHostController,
    private val container: AppContainer,
    private val showMessage: (String) -> Unit,
    private val pendingEditProfile: MutableState<UserProfile?>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val pendingProfile = pendingEditProfile.value
        if (pendingProfile == null) {
            // The pop runs in an effect after composition, not during it, and fires once while
            // this branch stays composed.
            LaunchedEffect(Unit) { navController.popBackStack() }
            return
        }
        // The view model is scoped to the back-stack entry, so this initializer runs only once; a
        // later change to pendingEditProfile does not reseed it.
        val editProfileViewModel: EditProfileViewModel = viewModel {
            EditProfileViewModel(pendingProfile, container.profileRepository, container.uploadsRepository)
        }
        // Back and save both just pop; pendingEditProfile is not cleared here.
        EditProfileScreen(
            vm = editProfileViewModel,
            onBack = remember(navController) { { navController.popBackStack() } },
            onSaved = remember(navController) { { navController.popBackStack() } },
            onError = showMessage,
        )
    }
}
