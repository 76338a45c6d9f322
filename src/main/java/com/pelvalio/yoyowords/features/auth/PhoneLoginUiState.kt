/*
 * Immutable phone-login screen state whose two computed flags decide when sending or submitting a
 * code is allowed.
 */
package com.pelvalio.yoyowords.features.auth

data class PhoneLoginUiState(
    val phone: String = "",
    val code: String = "",
    val stage: PhoneLoginStage = PhoneLoginStage.INPUT,
    val isSending: Boolean = false,
    val isVerifying: Boolean = false,
    val resendCooldown: Int = 0,
    val lastErrorMessage: String? = null,
    val infoMessage: String? = null
) {
    /**
     * Sending also needs the resend cooldown to be exactly zero.
     */
    val canSendCode: Boolean
        get() = !isSending && resendCooldown == 0 && isValidPhone(phone)

    /**
     * Submitting is allowed only while the stage is still INPUT.
     */
    val canSubmit: Boolean
        get() = !isVerifying && stage == PhoneLoginStage.INPUT &&
            isValidPhone(phone) && isValidCode(code)
}
