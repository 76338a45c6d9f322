package com.pelvalio.yoyowords.features.feedback

// Function reference adapter: acknowledges the submit state on the bound view model.
internal class AcknowledgeSubmitStateRef4(
    private val holder: FeedbackViewModel,
) : () -> Unit {
    /**
     * Same delegation as the other adapter; each call acknowledges on the bound holder.
     */
    override fun invoke() = holder.acknowledgeSubmitState()
}
