/*
 * Renders fixed authentication screens for screenshots, chosen by a target string. The "login"
 * target builds a LoginViewModel over a mock repository and an in-memory session store, then shows
 * LoginScreen. Every other target gives PhoneLoginContent a canned PhoneLoginUiState, and unknown
 * targets fall back to the default state.
 */
package com.pelvalio.yoyowords.features.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.pelvalio.yoyowords.data.repositories.MockAuthRepository
import com.pelvalio.yoyowords.services.InMemorySessionStore
import com.pelvalio.yoyowords.services.SessionManager

/**
 * 截图 harness 入口：
 * - login 渲染主登录面（使用 mock 仓库与内存会话存储）；
 * - 其他 target 渲染短信登录对应阶段的静态内容。
 */
@Composable
fun AuthScreenshotHarness(target: String) {
    if (target == "login") {
        // remember keeps one view model across recompositions, so its state survives each redraw.
        val model = remember {
            LoginViewModel(
                authRepository = MockAuthRepository(),
                sessionManager = SessionManager(InMemorySessionStore()),
            )
        }
        LoginScreen(model)
    } else {
        // For example, "sms-locked" yields stage LOCKED, code "123456" and the too-many-attempts
        // message, while an unknown target gets PhoneLoginUiState().
        PhoneLoginContent(fixtureState(target))
    }
}

/** 各截图 target 对应的短信登录样例状态，未知 target 使用初始状态。 */
private fun fixtureState(target: String): PhoneLoginUiState = when (target) {
    "sms-code-typing" -> PhoneLoginUiState(phone = "13912345678", code = "123", resendCooldown = 59)
    "sms-locked" -> PhoneLoginUiState(
        phone = "13912345678",
        code = "123456",
        stage = PhoneLoginStage.LOCKED,
        lastErrorMessage = "错误次数过多，请重新获取",
    )
    "sms-error" -> PhoneLoginUiState(phone = "13912345678", code = "999999", lastErrorMessage = "验证码错误")
    "sms-phone-filled" -> PhoneLoginUiState(phone = "13912345678")
    else -> PhoneLoginUiState()
}
