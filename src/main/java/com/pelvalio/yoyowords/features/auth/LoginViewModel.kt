/*
 * Drives the login screen. devLogin and continueAsGuest first set state to Loading, then in
 * viewModelScope get a session from AuthRepository, pass it to SessionManager.didAuthenticate, and
 * publish Success or Failed. showAgreement maps an AgreementKind to a document type and reports
 * the fetched URL or an error through callbacks, leaving state untouched. The legal repository and
 * device ID store default to mock and in-memory versions when none are passed.
 */
package com.pelvalio.yoyowords.features.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.AuthRepository
import com.pelvalio.yoyowords.data.repositories.LegalDocumentsRepository
import com.pelvalio.yoyowords.data.repositories.MockLegalDocumentsRepository
import com.pelvalio.yoyowords.services.DeviceIdStore
import com.pelvalio.yoyowords.services.InMemoryDeviceIdStore
import com.pelvalio.yoyowords.services.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
    private val legalRepository: LegalDocumentsRepository = MockLegalDocumentsRepository(),
    private val deviceIdStore: DeviceIdStore = InMemoryDeviceIdStore(),
) : ViewModel() {
    /**
     * Only this class writes the flow; the UI reads it through the read-only state view.
     */
    private val _state = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    fun devLogin() {
        // Loading is set synchronously, before the coroutine starts, so the UI shows it at once.
        _state.value = LoginUiState.Loading
        viewModelScope.launch {
            try {
                val session = authRepository.devLogin()
                // Success is published only after SessionManager accepts the session; if
                // didAuthenticate throws, the state becomes Failed instead.
                sessionManager.didAuthenticate(session)
                _state.value = LoginUiState.Success
            } catch (error: ApiException) {
                // ApiException is caught before the general case, and its message is used as is,
                // with no fallback text.
                _state.value = LoginUiState.Failed(error.message)
            } catch (error: Exception) {
                // Any other exception uses a generic message when its own message is null.
                _state.value = LoginUiState.Failed(error.message ?: "登录失败")
            }
        }
    }

    /**
     * 游客模式：用设备 ID 以游客身份登录。
     */
    fun continueAsGuest() {
        _state.value = LoginUiState.Loading
        viewModelScope.launch {
            try {
                val deviceId = deviceIdStore.deviceId()
                val session = authRepository.signInAsGuest(deviceId)
                sessionManager.didAuthenticate(session)
                _state.value = LoginUiState.Success
            } catch (error: ApiException) {
                _state.value = LoginUiState.Failed(error.message)
            } catch (error: Exception) {
                _state.value = LoginUiState.Failed(error.message ?: "游客进入失败")
            }
        }
    }

    /**
     * 用户协议/隐私政策入口：按类型拉取协议文档，成功时回调其 URL，
     * 失败时回调错误提示。
     */
    fun showAgreement(
        kind: AgreementKind,
        onUrl: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        // Maps the enum to the type key passed to legalRepository.fetch, for example PRIVACY
        // becomes "privacy_policy".
        val type = when (kind) {
            AgreementKind.USER -> "user_agreement"
            AgreementKind.PRIVACY -> "privacy_policy"
        }
        viewModelScope.launch {
            try {
                // Neither outcome changes state, so a failed agreement load never shows up as a
                // login failure.
                onUrl(legalRepository.fetch(type).url)
            } catch (error: Exception) {
                onError("协议加载失败：${error.message ?: "请稍后重试"}")
            }
        }
    }
}
