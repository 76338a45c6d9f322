/*
 * Builds the login screen: a fixed-height illustrated header above a panel with phone login, guest
 * entry, an agreement checkbox and a support link. A transient toast banner and a support dialog
 * are layered on top. LoginScreen owns all local UI state: the checkbox, the current toast text
 * and dialog visibility. It passes plain values and callbacks down to private composables, which
 * keep no state of their own. Login state comes from the view model's flow, and a failure state is
 * copied into the toast. Each toast clears itself after a delay.
 */
package com.pelvalio.yoyowords.features.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.services.openInCustomTab
import com.pelvalio.yoyowords.ui.theme.BrandColors
import kotlinx.coroutines.delay

/**
 * Used both as the text shown in the support dialog and as the value written to the clipboard, so
 * what the user reads and what gets copied always match.
 */
private const val SUPPORT_EMAIL = "support@yoyowords.example"

@Composable
fun LoginScreen(
    vm: LoginViewModel,
    onPhoneLogin: () -> Unit = {},
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // changes made in the background arrive as the latest value only when the screen returns.
    val state by vm.state.collectAsStateWithLifecycle()
    // Only the Loading state disables the guest link; every other state leaves it enabled.
    val isLoading = state is LoginUiState.Loading
    val context = LocalContext.current
    // These are held with remember rather than saved state, so they are lost when the screen
    // leaves composition or the activity is recreated.
    var agreed by remember { mutableStateOf(false) }
    // Null means no banner is shown; any non-null string is drawn at the bottom and cleared by the
    // timer effect below.
    var toast by remember { mutableStateOf<String?>(null) }
    var showCopied by remember { mutableStateOf(false) }

    // Keyed on state, so it reruns only when the state value changes; a new failure that compares
    // equal to the previous one will not show the toast again.
    LaunchedEffect(state) {
        if (state is LoginUiState.Failed) {
            toast = (state as LoginUiState.Failed).message
        }
    }
    // Each new toast text restarts this effect and cancels the pending delay, so the newest
    // message gets the full 1800 ms: a toast set at 0 ms and replaced at 1000 ms stays until 2800
    // ms. Setting the same text again leaves the key unchanged and does not reset the timer.
    LaunchedEffect(toast) {
        if (toast != null) {
            delay(1800)
            toast = null
        }
    }

    // Children of this Box draw in declaration order, so the toast declared after the column sits
    // above all panel content.
    Box(Modifier.fillMaxSize().background(Color.White)) {
        Column(Modifier.fillMaxSize()) {
            Hero(
                showSkip = false,
                onSkip = { vm.devLogin() },
                skipEnabled = !isLoading,
            )
            // Phone login proceeds only when the checkbox is ticked; otherwise it sets the
            // agreement reminder toast instead of calling onPhoneLogin. Agreement links hand the
            // view model two callbacks. One opens a URL in a custom tab and falls back to a
            // no-browser toast when openInCustomTab returns false. The other routes a message
            // straight into the toast.
            Panel(
                agreed = agreed,
                onToggleAgreed = { agreed = !agreed },
                onPhoneLogin = {
                    if (!agreed) toast = "请先勾选用户协议和隐私政策"
                    else onPhoneLogin()
                },
                onAgreementClick = { kind ->
                    vm.showAgreement(
                        kind,
                        { url ->
                            if (!openInCustomTab(context, url)) toast = "未找到可用浏览器"
                        },
                        { toast = it },
                    )
                },
                onSupportClick = { showCopied = true },
                isLoading = isLoading,
                onGuestClick = { vm.continueAsGuest() },
            )
        }

        toast?.let { msg ->
            ToastBanner(
                msg,
                Modifier.align(Alignment.BottomCenter).padding(bottom = 60.dp),
            )
        }
    }

    // The dialog is composed outside the Box; showCopied stays true while it is open and is
    // cleared only through its dismiss callback.
    if (showCopied) {
        ContactSupportDialog(
            onCopied = { toast = "邮箱已复制" },
            onDismiss = { showCopied = false },
        )
    }
}

@Composable
private fun ContactSupportDialog(
    onCopied: () -> Unit,
    onDismiss: () -> Unit,
) {
    val clipboard = LocalClipboardManager.current
    // Copying calls onCopied before onDismiss, so the confirmation toast is set in the same click
    // that closes the dialog. Cancel or tapping outside only dismisses, with no toast.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                clipboard.setText(AnnotatedString(SUPPORT_EMAIL))
                onCopied()
                onDismiss()
            }) {
                Text("复制邮箱")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("取消")
            }
        },
        title = { Text("联系客服") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("邮箱地址：")
                Text(
                    text = SUPPORT_EMAIL,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = "发邮件到上面的邮箱，我们会尽快处理。",
                    color = BrandColors.inkMuted,
                    fontSize = 12.sp,
                )
            }
        },
    )
}

// ── Hero ────────────────────────────────────────────────

@Composable
private fun Hero(
    showSkip: Boolean,
    onSkip: () -> Unit,
    skipEnabled: Boolean,
) {
    // The illustration fills the 400 dp box and is declared first, so the title column drawn after
    // it sits over the artwork, 24 dp above the bottom edge.
    Box(
        Modifier.fillMaxWidth().height(400.dp).background(Color.White),
    ) {
        // 背景插图铺满整个区域
        LoginHeroIllustration(modifier = Modifier.fillMaxSize())

        // 底部标题 + 副标题
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = "AI 智能背单词",
                color = BrandColors.inkPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = (-0.3).sp,
            )
            Text(
                text = "让每一次学习都精准有效",
                color = BrandColors.inkMuted,
                fontSize = 13.sp,
                letterSpacing = 0.2.sp,
            )
        }

        // 跳过按钮
        if (showSkip) {
            Text(
                text = "跳过",
                fontSize = 14.sp,
                color = BrandColors.inkMuted,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 12.dp, end = 28.dp)
                    .clickable(enabled = skipEnabled, onClick = onSkip),
            )
        }
    }
}

// ── Panel ───────────────────────────────────────────────

@Composable
private fun Panel(
    agreed: Boolean,
    onToggleAgreed: () -> Unit,
    onPhoneLogin: () -> Unit,
    onAgreementClick: (AgreementKind) -> Unit,
    onSupportClick: () -> Unit,
    isLoading: Boolean,
    onGuestClick: () -> Unit,
) {
    // fillMaxSize takes the height left under the header in the parent column. The weighted spacer
    // below needs that bounded height to push the agreement and support rows to the bottom.
    Column(
        Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(14.dp))

        // "欢迎回来" 粗 + "，选择登录方式" 灰
        Text(
            buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = BrandColors.inkPrimary,
                        fontWeight = FontWeight.Bold,
                    ),
                ) {
                    append("欢迎回来")
                }
                withStyle(SpanStyle(color = BrandColors.inkMuted)) {
                    append("，选择登录方式")
                }
            },
            fontSize = 13.sp,
        )

        Spacer(Modifier.height(18.dp))

        PhoneLoginButton(
            onClick = onPhoneLogin,
            modifier = Modifier.padding(horizontal = 28.dp),
        )

        GuestEntryLink(
            enabled = !isLoading,
            onClick = onGuestClick,
        )

        // Absorbs all leftover height; on a short screen it shrinks to zero and the bottom rows
        // follow directly after the guest link.
        Spacer(Modifier.weight(1f))

        AgreementBlock(
            agreed = agreed,
            onToggleAgreed = onToggleAgreed,
            onAgreementClick = onAgreementClick,
            modifier = Modifier.padding(horizontal = 32.dp),
        )

        Spacer(Modifier.height(10.dp))

        SupportLink(onClick = onSupportClick)

        Spacer(Modifier.height(28.dp))
    }
}

@Composable
private fun PhoneLoginButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here. The caller's horizontal padding sits outside the pill. Clip
    // comes before background and clickable, so the fill and the ripple stay inside the circle
    // shape. The trailing vertical padding lies inside the touch area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(Color.White)
            .border(1.5.dp, BrandColors.lineSoft, CircleShape)
            .clickable(onClick = onClick)
            .padding(vertical = 13.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription keeps the icon out of accessibility; the text label beside it
        // describes the button.
        Icon(
            imageVector = Icons.Filled.Phone,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = BrandColors.inkSecondary,
        )
        Spacer(Modifier.size(10.dp))
        Text(
            text = "使用手机号 + 验证码登录",
            color = BrandColors.inkSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp,
        )
    }
}

@Composable
private fun GuestEntryLink(
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Padding comes before clickable, so the 8 dp gap above the text is not part of the tap
    // target. When disabled, the text still shows but ignores taps.
    Text(
        text = "先逛逛",
        color = BrandColors.inkMuted,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
            .padding(top = 8.dp)
            .clickable(enabled = enabled, onClick = onClick),
    )
}

@Composable
private fun AgreementBlock(
    agreed: Boolean,
    onToggleAgreed: () -> Unit,
    onAgreementClick: (AgreementKind) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the 14 dp square toggles agreement. The surrounding text is not clickable except for
    // the two document links, which work whether or not the box is ticked.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // 圆角方形勾选框
        Box(
            modifier = Modifier
                .size(14.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(if (agreed) BrandColors.brand else Color.Transparent)
                .border(1.5.dp, BrandColors.lineSoft, RoundedCornerShape(4.dp))
                .clickable(onClick = onToggleAgreed),
            contentAlignment = Alignment.Center,
        ) {
            // The check mark is drawn only when agreed, matching the brand fill applied to the
            // square above.
            if (agreed) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = Color.White,
                )
            }
        }

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "已阅读并同意 ",
                color = BrandColors.inkMuted,
                fontSize = 11.sp,
            )
            // Each link reports only its AgreementKind; which document opens and how is decided by
            // the caller's callback.
            Text(
                text = "《用户协议》",
                color = BrandColors.brand,
                fontSize = 11.sp,
                modifier = Modifier.clickable { onAgreementClick(AgreementKind.USER) },
            )
            Text(
                text = " 和 ",
                color = BrandColors.inkMuted,
                fontSize = 11.sp,
            )
            Text(
                text = "《隐私政策》",
                color = BrandColors.brand,
                fontSize = 11.sp,
                modifier = Modifier.clickable { onAgreementClick(AgreementKind.PRIVACY) },
            )
        }
    }
}

@Composable
private fun SupportLink(onClick: () -> Unit) {
    // Only the trailing text is clickable, and its callback opens the support dialog.
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("遇到问题？", color = BrandColors.inkMuted, fontSize = 11.sp)
        Text(
            text = "联系客服 →",
            color = BrandColors.brand,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.clickable(onClick = onClick),
        )
    }
}

// ── Toast ──────────────────────────────────────────────

@Composable
private fun ToastBanner(message: String, modifier: Modifier = Modifier) {
    // Background is applied before padding, so the translucent pill fill covers the 16 by 10 dp
    // inset around the text.
    Box(
        modifier = modifier
            .background(BrandColors.inkPrimary.copy(alpha = 0.85f), CircleShape)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Text(
            text = message,
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
