/*
 * Shows a blocking privacy consent card, and the gate wires it to the app. The gate fetches
 * agreement links from the container's legal documents repository and opens them in a Custom Tab.
 * It also turns "agree" and "exit" into callbacks. The dialog owns one piece of UI state, whether
 * the decline confirmation is shown. LinkRow forwards taps on the two agreement titles back up to
 * the gate's openAgreement.
 */
package com.pelvalio.yoyowords.features.auth

import android.app.Activity
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.services.openInCustomTab
import com.pelvalio.yoyowords.ui.theme.BrandColors

import kotlinx.coroutines.launch

/**
 * 隐私协议同意门。
 *
 * 协议链接通过 legalDocumentsRepository 获取后在 Custom Tab 中打开，
 * 获取或打开失败时提示用户；不同意只能退出。
 */
@Composable
fun PrivacyConsentGate(
    container: AppContainer,
    onAgree: () -> Unit
) {
    val context = LocalContext.current
    // The scope is tied to this composition, so a fetch still running when the gate leaves the
    // screen is cancelled and shows no toast.
    val scope = rememberCoroutineScope()

    // The type string picks the document, either "user_agreement" or "privacy_policy". Every tap
    // starts its own coroutine, so repeated taps run repeated fetches.
    fun openAgreement(type: String) {
        scope.launch {
            // runCatching turns any exception from fetch or from reading url into null, so a
            // network or parse failure goes down the same path as a missing link.
            val url = runCatching { container.legalDocumentsRepository.fetch(type).url }.getOrNull()
            // The && short-circuits, so openInCustomTab runs only for a non-null url. For example,
            // a fetch that throws gives url null, opened false and one toast. A url that the tab
            // cannot open also gives opened false.
            val opened = url != null && openInCustomTab(context, url)
            if (!opened) {
                Toast.makeText(context, "协议加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Exit finishes the activity only when the composition context is an Activity. Any other
    // context makes the exit button do nothing.
    PrivacyConsentDialog(
        onOpenUserAgreement = { openAgreement("user_agreement") },
        onOpenPrivacyPolicy = { openAgreement("privacy_policy") },
        onAgree = onAgree,
        onExit = {
            (context as? Activity)?.finish()
        }
    )
}

/**
 * 隐私同意对话框：全屏半透明遮罩上的居中卡片。
 * 点“不同意”时弹出二次确认，可返回或退出。
 */
@Composable
fun PrivacyConsentDialog(
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onAgree: () -> Unit,
    onExit: () -> Unit
) {
    // A plain remember keeps this flag across recompositions but not across configuration changes,
    // where it resets to false.
    var showDeclineConfirm by remember { mutableStateOf(false) }

    // The background is drawn before the insets padding, so the 45% black scrim also covers the
    // area behind the system bars. The card is then kept inside the bars and at least 36dp from
    // each side.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.45f))
            .windowInsetsPadding(WindowInsets.systemBars)
            .padding(horizontal = 36.dp),
        contentAlignment = Alignment.Center
    ) {
        // clip comes before background, so the white fill takes the 20dp rounded corners. The
        // final padding is inner spacing around the content.
        Column(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White)
                .padding(horizontal = 22.dp, vertical = 22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "欢迎使用 Yoyo 背单词",
                color = BrandColors.inkPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "为向你提供背单词、AI 拍照添加、智能听写等服务，" +
                    "我们会按《隐私政策》收集和使用必要信息" +
                    "（如登录标识、你创建的单词本与学习记录、你拍摄或选择的图片）。" +
                    "我们不会向第三方出售你的个人信息。" +
                    "请在使用前阅读并同意：",
                modifier = Modifier.padding(top = 14.dp),
                color = BrandColors.inkSecondary,
                fontSize = 13.sp,
                lineHeight = 20.sp
            )

            LinkRow(
                onOpenUserAgreement = onOpenUserAgreement,
                onOpenPrivacyPolicy = onOpenPrivacyPolicy,
                modifier = Modifier.padding(top = 12.dp)
            )

            // The clip, background and clickable all come before the vertical padding, so the tap
            // area is the whole pill. RoundedCornerShape(50) means 50 percent, which gives fully
            // round ends.
            Text(
                text = "同意并继续",
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(50))
                    .background(BrandColors.brand)
                    .clickable(onClick = onAgree)
                    .padding(vertical = 13.dp),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // The 8dp top padding sits outside the clickable and is not tappable. The 12dp by 6dp
            // padding after it enlarges the tap target around the short label.
            Text(
                text = "不同意",
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clickable { showDeclineConfirm = true }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                color = BrandColors.inkMuted,
                fontSize = 13.sp
            )
        }
    }

    if (showDeclineConfirm) {
        // The confirm slot holds "go back" and the dismiss slot holds "exit". Tapping outside or
        // pressing back also only closes the confirmation and leaves the consent card in place.
        AlertDialog(
            onDismissRequest = { showDeclineConfirm = false },
            title = { Text("需要同意后才能使用") },
            text = { Text("背单词与 AI 识词功能需要相关权限与协议授权才能正常使用。您也可以退出应用。") },
            confirmButton = {
                TextButton(onClick = { showDeclineConfirm = false }) { Text("返回看看") }
            },
            dismissButton = {
                TextButton(onClick = onExit) { Text("退出应用") }
            }
        )
    }
}

/**
 * Only the two bracketed titles are clickable; the connecting character between them is not.
 */
@Composable
private fun LinkRow(
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            buildAnnotatedString {
                // The span style covers the whole appended title, so the entire link text gets the
                // brand color and medium weight.
                withStyle(SpanStyle(color = BrandColors.brand, fontWeight = FontWeight.Medium)) {
                    append("《用户协议》")
                }
            },
            modifier = Modifier.clickable(onClick = onOpenUserAgreement),
            fontSize = 13.sp
        )
        Text(
            "和",
            color = BrandColors.inkMuted,
            fontSize = 13.sp
        )
        Text(
            buildAnnotatedString {
                withStyle(SpanStyle(color = BrandColors.brand, fontWeight = FontWeight.Medium)) {
                    append("《隐私政策》")
                }
            },
            modifier = Modifier.clickable(onClick = onOpenPrivacyPolicy),
            fontSize = 13.sp
        )
    }
}
