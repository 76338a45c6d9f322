/*
 * Shows the announcement center driven by a view model's state flow. NotificationsScreen collects
 * that state with lifecycle awareness, builds one action handler wired to the view model's dismiss
 * and retry, and passes both to NotificationsContent. NotificationsContent picks a spinner, an
 * empty message, an error with a retry button, or a lazy list of cards. Each card draws a
 * severity-colored side stripe, its title and body, and one full-width button per action. A tap on
 * a button reports that action together with the card's id to the shared handler.
 */
package com.pelvalio.yoyowords.features.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.R
import com.pelvalio.yoyowords.data.repositories.Notification
import com.pelvalio.yoyowords.data.repositories.NotificationAction
import com.pelvalio.yoyowords.data.repositories.NotificationActionStyle
import com.pelvalio.yoyowords.data.repositories.NotificationSeverity
import com.pelvalio.yoyowords.services.NotificationActionHandler
import com.pelvalio.yoyowords.ui.theme.BrandColors
import com.pelvalio.yoyowords.ui.theme.Spacing

/**
 * 公告中心。
 */
@Composable
fun NotificationsScreen(
    vm: NotificationsViewModel,
    openLink: (String) -> Boolean = { false },
) {
    // Collection pauses while the lifecycle is below STARTED, so a screen in the background does
    // not keep consuming the flow.
    val state = vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The handler is keyed on vm, openLink and context, so it is rebuilt only when one of them
    // becomes a different instance. Otherwise the same handler survives recompositions.
    val handler = remember(vm, openLink, context) {
        NotificationActionHandler.live(
            context,
            openLink,
            vm::dismiss,
            vm::retry,
        )
    }
    // The failed-state button calls vm.load, while actions inside cards reach vm.retry and
    // vm.dismiss through the handler. Wrapping the action lambda in remember(handler) gives
    // NotificationsContent a stable callback between recompositions.
    NotificationsContent(
        state = state.value,
        onRetry = vm::load,
        onAction = remember(handler) { { action, id -> handler.handle(action, id) } },
    )
}

@Composable
fun NotificationsContent(
    state: NotificationsUiState,
    onRetry: () -> Unit = {},
    onAction: (NotificationAction, String) -> Unit = { _, _ -> },
) {
    Box(
        modifier = Modifier.fillMaxSize().background(BrandColors.surfaceBg),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Idle shares the spinner with Loading, so the empty message never appears before the
        // first load has produced a result.
        when (state) {
            is NotificationsUiState.Idle, is NotificationsUiState.Loading -> LoadingState()
            is NotificationsUiState.Empty -> EmptyState()
            is NotificationsUiState.Failed -> FailedState(state.message, onRetry)
            is NotificationsUiState.Loaded ->
                NotificationsList(items = state.items, onAction = onAction)
        }
    }
}

@Composable
private fun NotificationsList(
    items: List<Notification>,
    onAction: (NotificationAction, String) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // Keying by id lets Compose keep each card's position and state when the list changes. Two
        // notifications with the same id would make LazyColumn throw.
        items(items, key = { it.id }) { item ->
            NotificationCard(item, onAction)
        }
    }
}

/**
 * 单张公告卡片：左侧严重级色条 + 标题/正文 + 动作按钮。
 */
@Composable
internal fun NotificationCard(
    item: Notification,
    onAction: (NotificationAction, String) -> Unit,
) {
    // The color is computed once and reused for the side stripe and for the default-style buttons.
    val severity = severityColor(item.severity)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(14.dp))
            .background(BrandColors.cardBg),
    ) {
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .background(severity),
        )
        Column(
            modifier = Modifier
                .padding(horizontal = Spacing.lg, vertical = Spacing.md)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            Text(
                text = item.title,
                style = MaterialTheme.typography.titleMedium,
                color = BrandColors.inkPrimary,
            )
            Text(
                text = item.body,
                style = MaterialTheme.typography.bodyMedium,
                color = BrandColors.inkSecondary,
            )
            // With no actions, both the spacer and the button column are skipped, so the card ends
            // right after the body.
            if (item.actions.isNotEmpty()) {
                Spacer(modifier = Modifier.height(Spacing.sm))
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    for (action in item.actions) {
                        // Each lambda captures its own action and this card's id, which lets one
                        // shared handler tell which button on which card was pressed.
                        ActionButton(action, severity) { onAction(action, item.id) }
                    }
                }
            }
        }
    }
}

@Composable
private fun ActionButton(
    action: NotificationAction,
    severity: Color,
    onClick: () -> Unit,
) {
    // SECONDARY gets an outlined button, and DESTRUCTIVE is always red whatever the card's
    // severity. Every other style falls to the else branch and takes the severity color. For
    // example, a CRITICAL card's default button is red, and an INFO card's is the brand color.
    when (action.style) {
        NotificationActionStyle.SECONDARY ->
            OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
                Text(action.label, color = BrandColors.inkPrimary)
            }
        NotificationActionStyle.DESTRUCTIVE ->
            Button(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = BrandColors.errorRed),
            ) { Text(action.label, color = Color.White) }
        else ->
            Button(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = severity),
            ) { Text(action.label, color = Color.White) }
    }
}

@Composable
private fun LoadingState() {
    // The spinner is centered in the full area rather than aligned to the top like the outer Box.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = BrandColors.brand)
    }
}

@Composable
private fun EmptyState() {
    Column(
        modifier = Modifier.fillMaxSize().padding(Spacing.xl),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both texts are fixed, so this state takes no parameters.
        Text(
            text = "暂无新公告",
            style = MaterialTheme.typography.titleMedium,
            color = BrandColors.inkPrimary,
        )
        Spacer(modifier = Modifier.height(Spacing.sm))
        Text(
            text = "有新的活动或维护通知会出现在这里。",
            style = MaterialTheme.typography.bodyMedium,
            color = BrandColors.inkMuted,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun FailedState(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(Spacing.xl),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The message is shown exactly as carried by the Failed state. The button calls onRetry,
        // which defaults to a no-op when NotificationsContent is used without a view model.
        Text(
            text = message,
            style = MaterialTheme.typography.bodyLarge,
            color = BrandColors.errorRed,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(Spacing.lg))
        OutlinedButton(onClick = onRetry) { Text(stringResource(R.string.retry)) }
    }
}

/**
 * This when is an expression with no else branch, so every NotificationSeverity value needs a
 * branch here for the code to compile.
 */
private fun severityColor(severity: NotificationSeverity): Color {
    return when (severity) {
        NotificationSeverity.WARNING -> BrandColors.accentOrange
        NotificationSeverity.CRITICAL -> BrandColors.errorRed
        NotificationSeverity.INFO -> BrandColors.brand
    }
}
