/*
 * Drives an SMS phone sign-in screen through one StateFlow of PhoneLoginUiState that the UI
 * observes. Input handlers keep only digits. sendCode asks the repository for a code, sets the
 * stage to INPUT and starts a resend countdown. submit verifies the code, hands the resulting
 * session to SessionManager and turns server error codes into Chinese messages. Each network call
 * runs in viewModelScope, and the isSending and isVerifying flags make repeat taps return early
 * until the call finishes.
 */
package com.pelvalio.yoyowords.features.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelvalio.yoyowords.data.network.ApiException
import com.pelvalio.yoyowords.data.repositories.SmsAuthRepository
import com.pelvalio.yoyowords.services.DeviceIdStore
import com.pelvalio.yoyowords.services.InMemoryDeviceIdStore
import com.pelvalio.yoyowords.services.SessionManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 手机号登录 ViewModel（通过 SmsAuthRepository）。
 */
class PhoneLoginViewModel(
    private val repository: SmsAuthRepository,
    private val sessionManager: SessionManager,
    private val deviceIdStore: DeviceIdStore = InMemoryDeviceIdStore(),
) : ViewModel() {

    private val _state = MutableStateFlow(PhoneLoginUiState())
    val state: StateFlow<PhoneLoginUiState> = _state.asStateFlow()

    private var cooldownJob: Job? = null

    fun onPhoneChange(input: String) {
        // Non-digits are dropped before truncating, so "138-0013-8000" becomes "13800138000",
        // which is 11 digits.
        val trimmed = input.filter { it.isDigit() }.take(11)
        _state.update { it.copy(phone = trimmed) }
    }

    fun onCodeChange(input: String) {
        val trimmed = input.filter { it.isDigit() }.take(6)
        _state.update { it.copy(code = trimmed) }
    }

    fun dismissError() = _state.update { it.copy(lastErrorMessage = null) }

    fun sendCode() {
        val s = _state.value
        // The coroutine below sends the phone number from the snapshot s, not any number typed
        // while the request is running.
        if (s.isSending || s.resendCooldown > 0) return
        if (!isValidPhone(s.phone)) {
            _state.update { it.copy(lastErrorMessage = "手机号格式有误") }
            return
        }
        _state.update { it.copy(isSending = true) }
        viewModelScope.launch {
            try {
                repository.sendSmsCode(s.phone)
                // The stage becomes INPUT only after a successful send, and that is what lets
                // submit go ahead.
                _state.update { it.copy(isSending = false, stage = PhoneLoginStage.INPUT) }
                startCooldown(RESEND_COOLDOWN_SECONDS)
            } catch (e: ApiException) {
                // Known codes get a local message, and unknown codes fall back to the exception's
                // own message.
                _state.update { it.copy(isSending = false, lastErrorMessage = friendlyMessage(e.code) ?: e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(isSending = false, lastErrorMessage = "发送失败：${e.message ?: "未知错误"}") }
            }
        }
    }

    fun submit() {
        val s = _state.value
        // submit does nothing until a code has been sent, and nothing while the stage is LOCKED.
        if (s.isVerifying || s.stage != PhoneLoginStage.INPUT) return
        if (!isValidPhone(s.phone)) {
            _state.update { it.copy(lastErrorMessage = "手机号格式有误") }
            return
        }
        if (!isValidCode(s.code)) {
            _state.update { it.copy(lastErrorMessage = "验证码格式有误") }
            return
        }
        _state.update { it.copy(isVerifying = true) }
        viewModelScope.launch {
            try {
                val result = repository.signInWithSms(
                    phone = s.phone,
                    code = s.code,
                    deviceId = deviceIdStore.deviceId(),
                )
                sessionManager.didAuthenticate(result.session)
                // The notice is shown only when guestLinkOutcome is exactly "switched-existing".
                // Otherwise infoMessage is set to null.
                val notice = if (result.guestLinkOutcome == "switched-existing") "已切换到你的已有账号" else null
                _state.update { it.copy(isVerifying = false, infoMessage = notice) }
            } catch (e: ApiException) {
                // SMS_CODE_LOCKED moves the stage to LOCKED. That blocks submit until a new
                // sendCode sets the stage back to INPUT. Other errors keep the current stage.
                val nextStage = if (e.code == "SMS_CODE_LOCKED") PhoneLoginStage.LOCKED else s.stage
                _state.update { it.copy(isVerifying = false, stage = nextStage, lastErrorMessage = friendlyMessage(e.code) ?: e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(isVerifying = false, lastErrorMessage = "登录失败：${e.message ?: "未知错误"}") }
            }
        }
    }

    private fun startCooldown(seconds: Int) {
        // Cancelling the old job first means only one loop counts down at a time.
        cooldownJob?.cancel()
        _state.update { it.copy(resendCooldown = seconds) }
        cooldownJob = viewModelScope.launch {
            // The loop reads the state again on each tick, so 60 seconds takes 60 ticks of 1000 ms
            // to reach 0. coerceAtLeast stops the count from going below zero.
            while (_state.value.resendCooldown > 0) {
                delay(COOLDOWN_TICK_MS)
                _state.update { it.copy(resendCooldown = (it.resendCooldown - 1).coerceAtLeast(0)) }
            }
        }
    }

    override fun onCleared() {
        cooldownJob?.cancel()
        super.onCleared()
    }

    private fun friendlyMessage(code: String): String? = when (code) {
        "AUTH_INVALID_PHONE" -> "手机号格式有误"
        "SMS_PROVIDER_FAILED" -> "短信发送失败，请稍后再试"
        "SMS_CODE_MISMATCH" -> "验证码错误"
        "SMS_CODE_EXPIRED", "SMS_CODE_NOT_FOUND" -> "验证码已过期，请重新获取"
        "SMS_CODE_LOCKED" -> "错误次数过多，请重新获取"
        "AUTH_INVALID_SMS_FORMAT" -> "验证码格式有误"
        "SMS_RATE_LIMITED" -> "请求过于频繁，请稍后再试"
        else -> null
    }
}

private const val COOLDOWN_TICK_MS = 1000L
private const val RESEND_COOLDOWN_SECONDS = 60
/**
 * The phone must be 11 digits: a 1, then 3 to 9, then nine more digits. "13800138000" matches and
 * "12800138000" does not.
 */
private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")
private val CODE_REGEX = Regex("^\\d{6}$")

fun isValidPhone(s: String) = PHONE_REGEX.matches(s)

fun isValidCode(s: String) = CODE_REGEX.matches(s)
