/*
 * Wraps FeedbackViewModel.removeAttachment as a (String) -> Unit object that holds the view model,
 * so it can be passed as one callback instead of a fresh lambda.
 */
package com.pelvalio.yoyowords.features.feedback

/**
 * [FeedbackViewModel.removeAttachment] 的引用包装（`(String) -> Unit`）。
 */
internal class FeedbackRemoveAttachmentCallback(
    private val viewModel: FeedbackViewModel,
) : (String) -> Unit {
    /**
     * The id is passed through as given. Unknown ids are not filtered here.
     */
    override fun invoke(id: String) {
        viewModel.removeAttachment(id)
    }
}
