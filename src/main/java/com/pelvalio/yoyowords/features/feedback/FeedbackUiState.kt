package com.pelvalio.yoyowords.features.feedback

import com.pelvalio.yoyowords.data.models.FeedbackDraft

/**
 * Immutable snapshot of the feedback form, composed from the [FeedbackDraft] (form content), the
 * attachments and the submit lifecycle (orthogonal).
 */
data class FeedbackUiState(
    val draft: FeedbackDraft = FeedbackDraft(),
    /** The attachment grid, in selection order. */
    val attachments: List<FeedbackAttachment> = emptyList(),
    val submitState: FeedbackSubmitState = FeedbackSubmitState.Idle,
) {
    /** Live character count shown next to the description field. */
    val characterCount: Int get() = draft.description.length

    /** True while any attachment is still uploading — blocks 提交 until all settle. */
    val hasUploadingAttachment: Boolean get() = attachments.any { it.state is AttachmentState.Uploading }

    /** True when any attachment failed — blocks 提交. */
    val hasFailedAttachment: Boolean get() = attachments.any { it.state is AttachmentState.Failed }

    /** The first failed attachment's reason, or null when none failed. */
    val firstFailedMessage: String? get() = attachments.firstNotNullOfOrNull { (it.state as? AttachmentState.Failed)?.message }

    /**
     * 提交 is enabled only when the draft is complete AND the form is not mid-submit AND no
     * attachment is uploading or failed. Double submit is prevented by the `Submitting` check.
     */
    val canSubmit: Boolean
        get() = draft.isSubmittable &&
            submitState !is FeedbackSubmitState.Submitting &&
            !hasUploadingAttachment &&
            !hasFailedAttachment

    /**
     * The word shown beside the five stars, or null when the rating is outside 1-5.
     */
    val ratingLabel: String?
        get() = when (draft.rating) {
            // Any rating outside 1-5, such as 0 or 6, falls to the else branch and yields null.
            1 -> "还需努力"
            2 -> "一般般"
            3 -> "还行"
            // The harness sample sets rating 4, so screenshots show this label.
            4 -> "挺好用 ✨"
            // Labels 4 and 5 end with an emoji, so their rendered width differs from plain-text
            // labels.
            5 -> "超喜欢 💜"
            else -> null
        }
}
