/*
 * Phone-number login screen: PhoneLoginScreen reads PhoneLoginUiState from the view model and
 * passes it, with bound view-model methods, to the stateless PhoneLoginContent. That layout stacks
 * a header, the phone row, the code row and the submit button in a column, and overlays an
 * optional toast at the bottom. Typing and taps go back out through the callbacks into the view
 * model, and the state it emits next drives the next recomposition. Flags in the state decide
 * whether the send-code box and the login button react to taps, and whether the code field is
 * enabled.
 */
package com.pelvalio.yoyowords.features.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 手机号登录页。
 */
@Composable
fun PhoneLoginScreen(
    vm: PhoneLoginViewModel,
    onBack: () -> Unit = {},
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so no
    // state updates are gathered while the screen is in the background.
    val state by vm.state.collectAsStateWithLifecycle()

    // remember(vm) keeps the same function-reference instance across recompositions and creates a
    // new one only when a different view model is passed in.
    val onPhoneChange   = remember(vm) { vm::onPhoneChange }
    val onCodeChange    = remember(vm) { vm::onCodeChange }
    val onSendCode      = remember(vm) { vm::sendCode }
    val onSubmit        = remember(vm) { vm::submit }

    // PhoneLoginContent never sees the view model, so any PhoneLoginUiState plus plain lambdas can
    // drive it.
    PhoneLoginContent(
        state           = state,
        onBack          = onBack,
        onPhoneChange   = onPhoneChange,
        onCodeChange    = onCodeChange,
        onSendCode      = onSendCode,
        onSubmit        = onSubmit,
    )
}

/**
 * Takes every value from state and reports every user action through a callback. Each callback
 * defaults to a no-op, so callers can leave out the ones they don't need.
 */
@Composable
fun PhoneLoginContent(
    state: PhoneLoginUiState,
    onBack: () -> Unit = {},
    onPhoneChange: (String) -> Unit = {},
    onCodeChange: (String) -> Unit = {},
    onSendCode: () -> Unit = {},
    onSubmit: () -> Unit = {},
) {
    // The outer Box lets the toast be aligned over the column at the bottom centre instead of
    // taking a place in the vertical flow.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 28.dp)
                .padding(top = 12.dp),
        ) {
            Header(onBack = onBack)
            Spacer(Modifier.height(32.dp))

            PhoneRow(phone = state.phone, onPhoneChange = onPhoneChange)

            Spacer(Modifier.height(16.dp))

            // The code field is disabled only when the stage is LOCKED. The button label comes
            // from sendButtonTitle, and canSendCode controls both the label colour and whether the
            // box takes taps.
            CodeRow(
                code          = state.code,
                locked        = state.stage == PhoneLoginStage.LOCKED,
                buttonTitle   = sendButtonTitle(state),
                canSend       = state.canSendCode,
                onCodeChange  = onCodeChange,
                onSendCode    = onSendCode,
            )

            Spacer(Modifier.height(28.dp))

            SubmitButton(
                canSubmit   = state.canSubmit,
                isVerifying = state.isVerifying,
                onSubmit    = onSubmit,
            )
        }

        // At most one toast is shown, and the error wins: infoMessage appears only while
        // lastErrorMessage is null.
        if (state.lastErrorMessage != null) {
            ErrorToast(
                message  = state.lastErrorMessage!!,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 60.dp),
            )
        } else if (state.infoMessage != null) {
            // The info message uses the same toast component and position as errors, so it looks
            // the same to the user.
            ErrorToast(
                message  = state.infoMessage!!,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 60.dp),
            )
        }
    }
}

/**
 * The title fills the width left over after the 28dp back button.
 */
@Composable
private fun Header(onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(
            onClick  = onBack,
            modifier = Modifier.size(28.dp),
        ) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = "返回",
                tint = BrandColors.inkPrimary,
            )
        }
        Text(
            text       = "手机号登录",
            modifier   = Modifier.fillMaxWidth().padding(end = 28.dp),
            fontSize   = 16.sp,
            fontWeight = FontWeight.Bold,
            color      = BrandColors.inkPrimary,
        )
    }
}

/**
 * The "+86" prefix is display-only: onPhoneChange receives only what the user types into the
 * field, without the prefix.
 */
@Composable
private fun PhoneRow(phone: String, onPhoneChange: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .width(60.dp)
                .height(48.dp)
                .background(BrandColors.surfaceBg, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text       = "+86",
                fontSize   = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color      = BrandColors.inkPrimary,
            )
        }
        Spacer(Modifier.width(12.dp))
        SoftField(
            value         = phone,
            onValueChange = onPhoneChange,
            placeholder   = "手机号",
            modifier      = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * The code field takes all width left by weight(1f) after the fixed 104dp send box and the 12dp
 * gap.
 */
@Composable
private fun CodeRow(
    code: String,
    locked: Boolean,
    buttonTitle: String,
    canSend: Boolean,
    onCodeChange: (String) -> Unit,
    onSendCode: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        SoftField(
            value         = code,
            onValueChange = onCodeChange,
            placeholder   = "验证码",
            modifier      = Modifier.weight(1f),
            enabled       = !locked,
        )
        Spacer(Modifier.width(12.dp))
        // clickable is attached only when canSend is true. Otherwise the box ignores taps and
        // shows no ripple, and the placeholder colour signals that it is inactive.
        Box(
            modifier = Modifier
                .width(104.dp)
                .height(48.dp)
                .background(BrandColors.surfaceBg, RoundedCornerShape(12.dp))
                .let { if (canSend) it.clickable(onClick = onSendCode) else it },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text       = buttonTitle,
                fontSize   = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color      = if (canSend) BrandColors.brand else BrandColors.inkPlaceholder,
            )
        }
    }
}

/**
 * When canSubmit is false the button is drawn at 40% brand alpha and has no click handler.
 * isVerifying only swaps the label, so blocking taps during verification depends on canSubmit
 * being false at that time.
 */
@Composable
private fun SubmitButton(canSubmit: Boolean, isVerifying: Boolean, onSubmit: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(
                color = if (canSubmit) BrandColors.brand
                else BrandColors.brand.copy(alpha = 0.4f),
                shape = CircleShape,
            )
            .let { if (canSubmit) it.clickable(onClick = onSubmit) else it },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text       = if (isVerifying) "登录中…" else "登录",
            fontSize   = 15.sp,
            fontWeight = FontWeight.Bold,
            color      = Color.White,
        )
    }
}

/** 轻量 error toast */
@Composable
private fun ErrorToast(message: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, so its alignment and bottom padding sit outside the
    // pill background. The inner padding then spaces the text inside it.
    Box(
        modifier = modifier
            .background(
                color = BrandColors.inkPrimary.copy(alpha = 0.85f),
                shape = CircleShape,
            )
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text       = message,
            fontSize   = 13.sp,
            fontWeight = FontWeight.Medium,
            color      = Color.White,
        )
    }
}

/**
 * Shared input for both phone and code. KeyboardType.Number only chooses the on-screen keyboard
 * and does not filter characters, so any filtering has to happen in onValueChange. A disabled
 * field is drawn at 50% alpha, and the alpha also covers the border because it comes later in the
 * modifier chain.
 */
@Composable
private fun SoftField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .height(48.dp)
            .border(1.5.dp, BrandColors.lineSoft, RoundedCornerShape(12.dp))
            .alpha(if (enabled) 1f else 0.5f),
        enabled = enabled,
        textStyle = TextStyle(fontSize = 16.sp, color = BrandColors.inkPrimary),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
        cursorBrush = SolidColor(BrandColors.brand),
        decorationBox = { inner ->
            Box(
                modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The placeholder sits in the same Box as the editable text and is drawn only
                // while the value is empty, so the two never show together.
                if (value.isEmpty()) {
                    Text(
                        text = placeholder,
                        fontSize = 16.sp,
                        color = BrandColors.inkPlaceholder,
                    )
                }
                // inner() draws the real editable text and cursor. Without this call the field
                // would show no input even though typing still reaches onValueChange.
                inner()
            }
        },
    )
}

/**
 * Picks the send-code label in priority order: in-flight send, then cooldown, then the default.
 * For example, isSending false with resendCooldown 45 gives "45s", and cooldown 0 or below gives
 * the default label.
 */
private fun sendButtonTitle(state: PhoneLoginUiState): String {
    if (state.isSending) return "..."
    if (state.resendCooldown > 0) return "${state.resendCooldown}s"
    return "获取验证码"
}
