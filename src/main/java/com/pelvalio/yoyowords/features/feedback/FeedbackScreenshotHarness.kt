package com.pelvalio.yoyowords.features.feedback

import android.util.Base64

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.pelvalio.yoyowords.data.models.FeedbackType
import com.pelvalio.yoyowords.data.repositories.MockFeedbackRepository

/**
 * Visual-verification host: renders the real [FeedbackScreen] with an in-memory mock repository and
 * a mock image uploader, pre-seeded via public APIs into an empty state, a sample prefill, or a
 * sample prefill plus attachments (one uploaded, one failed).
 */
@Composable
fun FeedbackScreenshotHarness(target: String) {
    // Keyed on target: a different target builds and seeds a fresh view model, while recomposition
    // with the same target keeps the existing instance and its state.
    val model = remember(target) {
        FeedbackViewModel(
            repository = MockFeedbackRepository(),
            uploader = ScreenshotMockUploader(),
        ).also { prefill(it, target) }
    }
    FeedbackScreen(model)
}

/** Small sample PNG (Base64) used as the cached bytes of the uploaded sample attachment. */
private val SAMPLE_PNG = Base64.decode(
    "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mMIyXhBEmIY1TCqYfhqAAC0rqQQoBc35QAAAABJRU5ErkJggg==",
    Base64.DEFAULT,
)

/**
 * Any target other than "empty" or "thumbs" falls through to the plain sample prefill.
 */
private fun prefill(vm: FeedbackViewModel, target: String) {
    when (target) {
        "empty" -> { /* blank FeedbackScreen, nothing typed/selected */ }
        "thumbs" -> {
            // Text, type and rating come first, so the thumbs screen shows a complete form beside
            // the attachments.
            fillSample(vm)
            // A settled grid: one uploaded thumbnail and one failed attachment with its reason.
            vm.injectAttachmentsForScreenshot(
                listOf(
                    FeedbackAttachment(
                        state = AttachmentState.Uploaded("stub-1"),
                        bytes = SAMPLE_PNG,
                    ),
                    FeedbackAttachment(
                        state = AttachmentState.Failed("网络断开，请重试"),
                    ),
                ),
            )
        }
        else -> fillSample(vm)
    }
}

/**
 * Seeds only through the view model's public setters, as a user would.
 */
private fun fillSample(vm: FeedbackViewModel) {
    vm.selectType(FeedbackType.BUG)
    vm.setRating(4)
    vm.updateDescription("拍照识别时如果原图很长，识别结果会卡在前一半，希望支持长图分段识别。")
}
