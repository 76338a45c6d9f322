package com.pelvalio.yoyowords.features.feedback

import kotlin.jvm.functions.Function0

// Function reference adapter: acknowledges the submit state on the bound view model.
private class AcknowledgeSubmitStateRef4(
    private val holder: FeedbackViewModel,
) : Function0<Unit> {
    /**
     * Same delegation as the other adapter; each call acknowledges on the bound holder.
     */
    override fun invoke() = holder.acknowledgeSubmitState()
}
