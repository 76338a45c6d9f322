/*
 * Builds the new-word-book form screen with Jetpack Compose. NewWordBookScreen collects the form
 * state, the submitting flag and the error message from the view model, then hands them to
 * WordBookFormScaffold, which draws a nav bar, a scrolling stack of section cards and a bottom CTA
 * button. Each edit goes back as a function from the old form state to the new one through
 * onUpdate. The top action and the CTA both call the same onSubmit, and both are enabled only
 * while form.canSubmit is true and no submit is in flight.
 */
package com.pelvalio.yoyowords.features.wordbook

import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelvalio.yoyowords.data.models.WordBookListItem
import com.pelvalio.yoyowords.ui.theme.BrandColors

@Composable
fun NewWordBookScreen(
    vm: NewWordBookViewModel,
    onBack: () -> Unit,
    onCreated: (WordBookListItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and the
    // by delegate recomposes the screen whenever a new value arrives.
    val form by vm.form.collectAsStateWithLifecycle()
    val isSubmitting by vm.isSubmitting.collectAsStateWithLifecycle()
    val errorMessage by vm.errorMessage.collectAsStateWithLifecycle()

    // The CTA text follows the submitting flag, so the button shows progress text for as long as a
    // request is running.
    val ctaLabel = if (isSubmitting) "创建中…" else "创建单词本"

    WordBookFormScaffold(
        modifier = modifier,
        title = "新建单词本",
        topActionLabel = "完成",
        ctaLabel = ctaLabel,
        form = form,
        submitting = isSubmitting,
        errorMessage = errorMessage,
        showStartNow = true,
        onBack = onBack,
        onUpdate = vm::updateForm,
        onSubmit = { vm.submit(onCreated) },
    )
}

/**
 * Form scaffold with a sticky bottom CTA; the scrollable middle stacks the
 * section cards.
 */
@Composable
fun WordBookFormScaffold(
    modifier: Modifier = Modifier,
    title: String,
    topActionLabel: String,
    ctaLabel: String,
    form: WordBookFormState,
    submitting: Boolean,
    errorMessage: String?,
    showStartNow: Boolean,
    onBack: () -> Unit,
    onUpdate: ((WordBookFormState) -> WordBookFormState) -> Unit,
    onSubmit: () -> Unit,
) {
    // The outer Box layers the CTA over the bottom of the column instead of placing it after the
    // content, which keeps the CTA fixed while the middle scrolls.
    Box(modifier = modifier.fillMaxSize().background(BrandColors.surfaceBg)) {
        Column(modifier = Modifier.fillMaxSize()) {
            NavBar(
                title = title,
                actionLabel = topActionLabel,
                enabled = form.canSubmit && !submitting,
                onBack = onBack,
                onAction = onSubmit,
            )
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(top = 14.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                FormSection("封面样式") {
                    // Each callback passes a transform rather than a finished state, so the change
                    // is applied to whatever state the holder has when it runs, not to the form
                    // value captured during this composition.
                    CoverPicker(form.coverColor, form.name) { c -> onUpdate { it.copy(coverColor = c) } }
                }
                FormSection("单词本名称") {
                    NameField(form.name) { raw -> onUpdate { it.withName(raw) } }
                }
                FormSection("描述（选填）") {
                    DescriptionField(form.description) { d -> onUpdate { it.copy(description = d) } }
                }
                FormSection("学习配置") {
                    Column {
                        DailyTargetSlider(form.dailyTarget) { v -> onUpdate { it.withDailyTarget(v) } }
                        FormDivider()
                        ReminderRow(form.reminderHhmm) { s -> onUpdate { it.copy(reminderHhmm = s) } }
                        // showStartNow lets a caller drop the start-now row and its divider; this
                        // screen passes true.
                        if (showStartNow) {
                            FormDivider()
                            StartNowRow(form.startNow) { v -> onUpdate { it.copy(startNow = v) } }
                        }
                    }
                }

                // The error text sits inside the scrolling column, so it appears below the last
                // section and moves with the content.
                if (errorMessage != null) {
                    Text(
                        text = errorMessage,
                        color = BrandColors.errorRed,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(horizontal = 24.dp),
                    )
                }
            }
        }

        Box(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 18.dp),
        ) {
            // This uses the same enabled expression as the nav bar action, so the two submit entry
            // points are always enabled or disabled together.
            CtaButton(
                label = ctaLabel,
                enabled = form.canSubmit && !submitting,
                loading = submitting,
                onClick = onSubmit,
            )
        }
    }
}

@Composable
internal fun NavBar(
    title: String,
    actionLabel: String,
    enabled: Boolean,
    onBack: () -> Unit,
    onAction: () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(44.dp)
                .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // clickable comes before padding, so the whole 36dp square takes taps while the icon is
        // drawn inset by 6dp.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = BrandColors.inkPrimary,
            modifier = Modifier.size(36.dp).clickable(onClick = onBack).padding(6.dp),
        )
        // The two equal-weight spacers center the title in the space between the 36dp back icon
        // and the 50dp action. Because those widths differ, the title sits slightly off the true
        // center of the row.
        Spacer(Modifier.weight(1f))
        Text(
            text = title,
            color = BrandColors.inkPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Black,
        )
        Spacer(Modifier.weight(1f))
        // When disabled, the action text fades to 0.4 alpha, and clickable(enabled = false)
        // ignores taps.
        Text(
            text = actionLabel,
            color = if (enabled) BrandColors.brand else BrandColors.brand.copy(alpha = 0.4f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Black,
            modifier =
                Modifier
                    .size(width = 50.dp, height = 36.dp)
                    .clickable(enabled = enabled, onClick = onAction)
                    .padding(top = 8.dp),
        )
    }
}

@Composable
private fun CtaButton(
    label: String,
    enabled: Boolean,
    loading: Boolean,
    onClick: () -> Unit,
) {
    // clip comes before background and clickable, so both the gradient and the press ripple follow
    // the 28dp rounded shape.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(28.dp))
                .background(Brush.linearGradient(listOf(BrandColors.brand, BrandColors.brandLight)))
                .clickable(enabled = enabled, onClick = onClick)
                .padding(vertical = 18.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While loading, an 18dp white spinner and an 8dp gap are placed before the label, and the
        // row stays centered.
        if (loading) {
            CircularProgressIndicator(
                color = Color.White,
                strokeWidth = 2.dp,
                modifier = Modifier.size(18.dp),
            )
            Spacer(Modifier.size(8.dp))
        }
        // The label dims to 0.7 alpha when disabled, so it stays readable against the gradient
        // that is still drawn.
        Text(
            text = label,
            color = Color.White.copy(alpha = if (enabled) 1f else 0.7f),
            fontSize = 17.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
