/*
 * Connects the gate state to the session. rememberAccountGate builds a state whose guest check
 * reads the session manager. AccountGateHost shows a bottom sheet with the reason and a phone
 * login screen only while a reason is set. When the session flow reports a non-guest, the pending
 * action runs and the sheet closes. Dismissing the sheet or backing out drops the action.
 */
package com.pelvalio.yoyowords.features.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.features.auth.PhoneLoginScreen
import com.pelvalio.yoyowords.features.auth.PhoneLoginViewModel

@Composable
fun rememberAccountGate(container: AppContainer): AccountGateState =
    remember { AccountGateState(isGuest = { container.sessionManager.isGuest() }) }

/**
 * 在屏幕根处放一次。访客登录成功后执行挂起的原动作；关闭弹窗则放弃该动作。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountGateHost(container: AppContainer, state: AccountGateState) {
    // A null reason means nothing is pending, so the host renders nothing and does not collect the
    // session flow.
    val reason = state.reason ?: return
    val isGuest by container.sessionManager.isGuestFlow.collectAsStateWithLifecycle()
    // Keyed on isGuest, so it reruns on each change. Signing in runs the action once, because
    // consumePending also clears the reason.
    LaunchedEffect(isGuest) {
        if (!isGuest) {
            state.consumePending()
        }
    }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = { state.dismiss() },
        sheetState = sheetState,
    ) {
        Column(modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)) {
            Text(text = reason, fontWeight = FontWeight.Bold)
        }
        // 登录流程
        val loginVm = remember {
            PhoneLoginViewModel(
                repository = container.smsAuthRepository,
                sessionManager = container.sessionManager,
                deviceIdStore = container.deviceIdStore,
            )
        }
        PhoneLoginScreen(
            vm = loginVm,
            onBack = { state.dismiss() },
        )
    }
}
