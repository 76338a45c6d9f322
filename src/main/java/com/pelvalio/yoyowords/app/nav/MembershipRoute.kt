/*
 * Shows the membership screen and sends subscription requests through the account gate. The view
 * model is built from the membership and profile repositories. Back pops the stack, and the
 * agreement link opens the legal document keyed "membership_agreement". Subscribing asks
 * accountGate with membershipGateReason and passes viewModel.subscribe as the callback the gate
 * runs.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.common.AccountGateState
import com.pelvalio.yoyowords.features.membership.MembershipScreen
import com.pelvalio.yoyowords.features.membership.MembershipViewModel

/** 会员路由：在此路由内实例化 [MembershipViewModel]。 */
internal class MembershipRoute(
    private val container: AppContainer,
    private val navController: NavHostController,
    private val openLegalDoc: (String) -> Unit,
    private val showMessage: (String) -> Unit,
    private val accountGate: AccountGateState,
    private val membershipGateReason: String,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry,
    ) {
        // The view model is scoped to the back-stack entry, so it survives recomposition while
        // this route stays on the stack.
        val viewModel: MembershipViewModel = viewModel {
            MembershipViewModel(container.membershipRepository, container.profileRepository)
        }
        val onMembershipBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Keyed on openLegalDoc, so a new callback instance yields a new lambda.
        val onMembershipAgreement: () -> Unit = remember(openLegalDoc) { { openLegalDoc("membership_agreement") } }
        // 订阅前先经账号门禁确认
        val onMembershipSubscribe: () -> Unit = remember(accountGate, viewModel) {
            { accountGate.request(membershipGateReason) { viewModel.subscribe() } }
        }
        // showMessage is passed through unwrapped, so the screen reports messages through the same
        // host callback.
        MembershipScreen(
            viewModel = viewModel,
            onBack = onMembershipBack,
            onOpenAgreement = onMembershipAgreement,
            showMessage = showMessage,
            onRequestSubscribe = onMembershipSubscribe,
        )
    }
}
