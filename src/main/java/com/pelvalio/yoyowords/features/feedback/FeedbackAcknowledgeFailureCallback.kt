package com.pelvalio.yoyowords.features.feedback

// Acknowledges the submit state on the bound view model.
internal class FeedbackAcknowledgeFailureCallback(
    private val viewModel: FeedbackViewModel,
) : () -> Unit {
    /**
     * Same delegation as [FeedbackAcknowledgeSuccessCallback]; each call acknowledges on the bound
     * view model.
     */
    override fun invoke() = viewModel.acknowledgeSubmitState()
}
