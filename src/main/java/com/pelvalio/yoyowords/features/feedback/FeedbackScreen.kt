/*
 * Renders the feedback form from FeedbackViewModel.uiState and sends every user action back to the
 * view model. FeedbackScreen keeps only two local UI flags: whether the photo capture screen
 * replaces the form, and a pending capture message. The form is a LazyColumn of item composables
 * that each receive the model and the state holder, followed by a submit button gated by
 * canSubmit. Submit results appear as dialogs that call acknowledgeSubmitState when closed. The
 * section composables below are stateless: they take current values and callbacks, so everything
 * they show comes from their callers.
 */
package com.pelvalio.yoyowords.features.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.pelvalio.yoyowords.data.models.FeedbackDraft
import com.pelvalio.yoyowords.data.models.FeedbackType
import com.pelvalio.yoyowords.features.photoadd.imagesource.PhotoCaptureScreen
import com.pelvalio.yoyowords.ui.theme.BrandColors

/**
 * 意见反馈：类型 + 评分 + 描述 + 图片 + 联系方式，底部"提交"。
 *
 * - 添加图片：进入 PhotoCaptureScreen 选取，选完交给 [FeedbackViewModel.addImage] 上传；
 * - 提交成功 / 失败各弹一次提示，确认后回到 Idle。
 */
@Composable
fun FeedbackScreen(
    model: FeedbackViewModel,
    onBack: () -> Unit = {},
) {
    // The State holder is kept, not its value, because the items below receive the holder and read
    // it inside their own scopes.
    val uiState = model.uiState.collectAsStateWithLifecycle()
    // Kept as a MutableState object rather than a delegated var because it is handed to
    // FeedbackImageItem; nothing in this function sets it to true, so the capture screen opens
    // only through that holder.
    val showCapture = remember { mutableStateOf(false) }
    // 选图失败的提示，关闭后清空
    var captureMessage by remember { mutableStateOf<String?>(null) }

    // While capturing, the capture screen replaces the whole form. showCapture and captureMessage
    // are remembered above this branch, so they survive the switch in both directions.
    if (showCapture.value) {
        // Every outcome clears the flag, so the form comes back with the view model's state intact.
        PhotoCaptureScreen(
            onPhotoChosen = { payload ->
                model.addImage(payload)
                showCapture.value = false
            },
            onBack = { showCapture.value = false },
            onMessage = { msg ->
                captureMessage = msg
                showCapture.value = false
            },
        )
        // Returning here also skips the submit and capture-message dialogs, which show again once
        // the form returns. The remember calls below are skipped while capturing, so those
        // callbacks are rebuilt afterwards; they only hold the model, so rebuilding is cheap.
        return
    }

    // Keyed on model so the same callback objects live across recompositions and are replaced only
    // when the view model changes; a new instance on every pass would give the button a different
    // onClick each time.
    val onSubmit = remember(model) { FeedbackSubmitCallback(model) }
    val onAcknowledgeSuccess = remember(model) { FeedbackAcknowledgeSuccessCallback(model) }
    val onAcknowledgeFailure = remember(model) { FeedbackAcknowledgeFailureCallback(model) }
    // Read once so the button and the dialogs below work from the same snapshot of state.
    val state = uiState.value

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BrandColors.surfaceBg),
    ) {
        // Header bar: back arrow, a centred title between two equal-weight spacers, and a trailing
        // spacer that balances the arrow.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BackIcon(onBack = onBack)
            Spacer(Modifier.weight(1f))
            Text("意见反馈", color = BrandColors.inkPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.weight(1f))
            // Same width as the back arrow and its start gap, so the title stays centred.
            Spacer(Modifier.size(32.dp))
        }

        // weight(1f) makes the list take all height left between the header and the button, so the
        // submit button stays pinned at the bottom while the sections scroll.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Each section gets the model for its actions and the state holder for its values.
            item { FeedbackTypeItem(model, uiState) }
            item { FeedbackRatingItem(model, uiState) }
            item { FeedbackDescriptionItem(model, uiState) }
            item { FeedbackImageItem(model, uiState, showCapture) }
            item { FeedbackContactItem(model, uiState) }
        }

        // Enablement comes only from state.canSubmit; each tap forwards to submit through
        // onSubmit.
        Button(
            onClick = onSubmit,
            enabled = state.canSubmit,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 12.dp)
                .height(48.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = BrandColors.brand,
                disabledContainerColor = BrandColors.lineSoft,
            ),
        ) {
            // The label switches to the in-progress text only while submitState is Submitting, and
            // shows the normal label in every other state.
            Text(
                text = if (state.submitState is FeedbackSubmitState.Submitting) "提交中…" else "提交",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

    // Success: dismissing outside the dialog only acknowledges and stays on the screen, while the
    // confirm button acknowledges first and then calls onBack. Failed: dismiss and confirm both
    // just acknowledge, and the text is the failure's own message. Any other submit state shows no
    // dialog.
    when (val submit = state.submitState) {
        is FeedbackSubmitState.Success -> AlertDialog(
            onDismissRequest = onAcknowledgeSuccess,
            confirmButton = {
                TextButton(onClick = {
                    onAcknowledgeSuccess()
                    onBack()
                }) { Text("好的") }
            },
            title = { Text("提交成功") },
            text = { Text("感谢你的反馈，我们会认真查看。") },
        )
        is FeedbackSubmitState.Failed -> AlertDialog(
            onDismissRequest = onAcknowledgeFailure,
            confirmButton = { TextButton(onClick = onAcknowledgeFailure) { Text("知道了") } },
            title = { Text("提交失败") },
            text = { Text(submit.message) },
        )
        else -> Unit
    }

    // Set only by the capture screen's onMessage. Both ways of closing clear it, and it can be
    // shown at the same time as a submit dialog.
    if (captureMessage != null) {
        // The ?: "" is needed because a delegated var cannot be smart-cast to non-null, even right
        // after the null check.
        AlertDialog(
            onDismissRequest = { captureMessage = null },
            confirmButton = { TextButton(onClick = { captureMessage = null }) { Text("知道了") } },
            title = { Text("提示") },
            text = { Text(captureMessage ?: "") },
        )
    }
}

// ---- 分区 ----

@Composable
private fun SectionTitle(text: String) {
    Text(text, color = BrandColors.inkMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Shows one chip per FeedbackType entry, in declaration order, and FlowRow wraps them onto new
 * lines as needed. A chip counts as selected when it equals type; tapping the chip that is already
 * selected still calls onSelect. RoundedCornerShape(50) means 50 percent corners, which gives a
 * pill. Clip comes before background so the fill is rounded, and clickable comes before padding so
 * the padded area is also tappable.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TypeSection(
    type: FeedbackType,
    onSelect: (FeedbackType) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionTitle("反馈类型")
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FeedbackType.entries.forEach { option ->
                val selected = option == type
                Text(
                    text = "${option.emoji} ${option.label}",
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(if (selected) BrandColors.brand else BrandColors.cardBg)
                        .clickable { onSelect(option) }
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    color = if (selected) Color.White else BrandColors.inkSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * Draws five stars; a star is filled when its number is at most rating. For example, rating 3
 * fills stars 1 to 3 and greys 4 and 5, and rating 0 greys all five. Tapping star n calls
 * onRatingChange(n), so this row cannot clear a rating. The label and the gap before it appear
 * only when ratingLabel is non-null.
 */
@Composable
internal fun RatingSection(
    rating: Int,
    ratingLabel: String?,
    onRatingChange: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionTitle("整体评分")
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            for (star in 1..5) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = "$star 星",
                    modifier = Modifier
                        .size(32.dp)
                        .clickable { onRatingChange(star) },
                    tint = if (star <= rating) BrandColors.accentYellow else BrandColors.lineSoft,
                )
            }
            if (ratingLabel != null) {
                Spacer(Modifier.size(6.dp))
                Text(ratingLabel, color = BrandColors.inkSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * The counter shows characterCount as given by the caller; it is not worked out from description
 * here. It sits in InputField's footer, whose ColumnScope makes align(Alignment.End) available.
 */
@Composable
internal fun DescriptionSection(
    description: String,
    characterCount: Int,
    onChange: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionTitle("问题描述")
        InputField(
            value = description,
            onChange = onChange,
            placeholder = "请描述你遇到的问题或建议",
            singleLine = false,
        ) {
            Text(
                text = "$characterCount/${FeedbackDraft.MAX_DESCRIPTION_LENGTH}",
                modifier = Modifier.align(Alignment.End),
                color = BrandColors.inkPlaceholder,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Thumbnails come first in list order, and the add tile follows only while fewer than
 * FeedbackDraft.MAX_IMAGES are attached, so it disappears once the limit is reached. Each
 * thumbnail gets lambdas bound to its own attachment id. A failure message, if one is given, is
 * shown under the row.
 */
@Composable
internal fun ImageSection(
    attachments: List<FeedbackAttachment>,
    firstFailedMessage: String?,
    onAddClick: () -> Unit,
    onRemove: (String) -> Unit,
    onRetry: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionTitle("图片（选填，最多 ${FeedbackDraft.MAX_IMAGES} 张）")
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            attachments.forEach { attachment ->
                AttachmentThumb(
                    attachment = attachment,
                    onRemove = { onRemove(attachment.id) },
                    onRetry = { onRetry(attachment.id) },
                )
            }
            if (attachments.size < FeedbackDraft.MAX_IMAGES) {
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(BrandColors.cardBg)
                        .border(1.dp, BrandColors.lineSoft, RoundedCornerShape(12.dp))
                        .clickable(onClick = onAddClick),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Add, contentDescription = "添加图片", tint = BrandColors.inkMuted)
                }
            }
        }
        if (firstFailedMessage != null) {
            Text(firstFailedMessage, color = BrandColors.errorRed, fontSize = 12.sp)
        }
    }
}

/**
 * Shows the image from attachment.bytes, cropped into a rounded 72dp square, and overlays a marker
 * by upload state: a spinner while Uploading, a tappable retry badge when Failed, and nothing once
 * Uploaded. The remove button is drawn last so it sits on top of the image in every state,
 * including during an upload.
 */
@Composable
private fun AttachmentThumb(
    attachment: FeedbackAttachment,
    onRemove: () -> Unit,
    onRetry: () -> Unit,
) {
    Box(modifier = Modifier.size(72.dp)) {
        AsyncImage(
            model = attachment.bytes,
            contentDescription = "反馈图片",
            modifier = Modifier
                .size(72.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(BrandColors.lineSofter),
            contentScale = ContentScale.Crop,
        )
        when (attachment.state) {
            is AttachmentState.Uploading -> CircularProgressIndicator(
                modifier = Modifier.size(24.dp).align(Alignment.Center),
                color = BrandColors.brand,
                strokeWidth = 2.dp,
            )
            is AttachmentState.Failed -> Text(
                text = "重试",
                modifier = Modifier
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(8.dp))
                    .background(BrandColors.errorRed)
                    .clickable(onClick = onRetry)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            is AttachmentState.Uploaded -> Unit
        }
        // 右上角移除
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(20.dp)
                .clip(CircleShape)
                .background(BrandColors.inkPrimary.copy(alpha = 0.6f))
                .clickable(onClick = onRemove),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.Close, contentDescription = "移除图片", modifier = Modifier.size(12.dp), tint = Color.White)
        }
    }
}

/**
 * A single-line InputField with no footer.
 */
@Composable
internal fun ContactSection(
    contact: String,
    onChange: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionTitle("联系方式（选填）")
        InputField(
            value = contact,
            onChange = onChange,
            placeholder = "手机号 / 邮箱，方便我们联系你",
            singleLine = true,
        )
    }
}

/**
 * 白底圆角输入框；多行时至少 120.dp 高，[footer] 排在输入区下方。
 */
@Composable
private fun InputField(
    value: String,
    onChange: (String) -> Unit,
    placeholder: String,
    singleLine: Boolean,
    footer: @Composable ColumnScope.() -> Unit = {},
) {
    // The border is drawn before the padding, so the padding falls inside the border. The outer
    // clip keeps the background within the rounded shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(BrandColors.cardBg)
            .border(1.dp, BrandColors.lineSoft, RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
    ) {
        // BasicTextField 不绘占位符 → 单独叠加
        Box(modifier = Modifier.fillMaxWidth().heightIn(min = if (singleLine) 0.dp else 120.dp)) {
            // Box stacks its children, so the placeholder lies under the text field at the same
            // corner and is shown only while the value is empty.
            if (value.isEmpty()) {
                Text(placeholder, color = BrandColors.inkPlaceholder, fontSize = 15.sp)
            }
            BasicTextField(
                value = value,
                onValueChange = onChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = BrandColors.inkPrimary, fontSize = 15.sp),
                singleLine = singleLine,
                cursorBrush = SolidColor(BrandColors.brand),
            )
        }
        // Drawn below the input box, so for multi-line fields it follows the 120dp minimum area.
        footer()
    }
}
