/*
 * Turns a failed request's error code into dialog text and shows it: asTrialGate reads the code
 * only from ApiException, trialGateForCode maps it, and TrialGateDialog renders the result.
 */
package com.pelvalio.yoyowords.features.membership

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import com.pelvalio.yoyowords.data.network.ApiException

fun Throwable.asTrialGate(): TrialGate? {
    // Any other throwable gives a null code, so the result is null.
    val code = (this as? ApiException)?.code
    return trialGateForCode(code)
}

/**
 * Matching is on the exact string; a null or unmatched code returns null, which means no gate.
 */
fun trialGateForCode(code: String?): TrialGate? = when (code) {
    "AI_TRIAL_QUOTA_EXHAUSTED" -> TrialGate(
        title = "AI 体验已用完",
        subtitle = "本期免费体验次数已用满，开通会员后无限使用"
    )
    "AI_TRIAL_DAILY_LIMIT_EXCEEDED" -> TrialGate(
        title = "今日 AI 次数已用完",
        subtitle = "会员每日上限已达，明天再来或升级更高额度"
    )
    "AI_TRIAL_EXPIRED" -> TrialGate(
        title = "AI 体验已结束",
        subtitle = "30 天 AI 体验包已结束，开通会员继续畅享所有智能能力"
    )
    else -> null
}

/** AI 体验拦截弹窗：一句引导 + 升级按钮 + 关闭。 */
@Composable
fun TrialGateDialog(gate: TrialGate, onUpgrade: () -> Unit, onDismiss: () -> Unit) {
    // Back press or an outside tap also calls onDismiss, the same as the secondary button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onUpgrade) { Text("升级会员") } },
        dismissButton = { TextButton(onDismiss) { Text("稍后再说") } },
        title = { Text(gate.title) },
        text = { Text(gate.subtitle) }
    )
}
