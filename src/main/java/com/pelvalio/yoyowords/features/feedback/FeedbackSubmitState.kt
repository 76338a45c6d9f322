package com.pelvalio.yoyowords.features.feedback

/**
 * Submission lifecycle for the feedback form, orthogonal to the form content. The `Idle` state with
 * a submittable draft is "可提交"; "未填写" is a non-submittable `Idle`.
 */
sealed interface FeedbackSubmitState {
    /** Not yet submitting (may or may not be submittable — see [FeedbackUiState.canSubmit]). */
    data object Idle : FeedbackSubmitState

    /** Request in flight; submitting is disabled meanwhile. */
    data object Submitting : FeedbackSubmitState

    /** Submission succeeded. */
    data object Success : FeedbackSubmitState

    /** Submission failed; [message] is a user-facing error. */
    data class Failed(val message: String) : FeedbackSubmitState
}
