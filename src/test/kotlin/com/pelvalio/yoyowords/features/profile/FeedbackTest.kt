/*
 * Tests feedback submission in two ways. The first goes through the screens with a star rating, a
 * description and a picked image, then checks what the stub server stored. The second calls
 * FeedbackViewModel directly with a fake uploader whose first call fails, to show how failed
 * uploads gate canSubmit.
 */
package com.pelvalio.yoyowords.features.profile

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.printedPicture
import com.pelvalio.yoyowords.data.models.UploadAllowedMimeType
import com.pelvalio.yoyowords.features.feedback.AttachmentState
import com.pelvalio.yoyowords.features.feedback.FeedbackImageUploader
import com.pelvalio.yoyowords.features.feedback.FeedbackViewModel
import com.pelvalio.yoyowords.features.photoadd.imagesource.ImagePayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackTest : AppTest() {

    @Test
    fun feedbackWithAnImageReachesTheServer() {
        val session = launchSignedIn()
        click("我的")
        click("意见反馈")
        click("🐞 Bug 反馈")
        compose.onNodeWithContentDescription("4 星").performClick()
        // A type and a rating alone do not enable 提交; a description is still required.
        compose.onNodeWithText("提交").assertIsNotEnabled()

        compose.onAllNodes(hasSetTextAction())[0].performTextInput("听写时偶尔没有声音")
        // The add-image button can sit below the visible area, so the scrollable container is
        // scrolled to it first.
        compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("添加图片"))
        compose.onNodeWithContentDescription("添加图片").performClick()
        pickFromLibrary(printedPicture("A"))
        // assertIsEnabled throws until the image upload finishes and 提交 turns on, so runCatching
        // turns the check into a poll.
        compose.waitUntil(30_000) { runCatching { compose.onNodeWithText("提交").assertIsEnabled() }.isSuccess }
        click("提交")
        click("好的")

        // single() fails if the server stored no feedback or more than one for this user.
        val stored = server.feedbacks(session.userId).single()
        assertEquals("bug", stored.type)
        assertEquals(4, stored.rating)
        assertEquals("听写时偶尔没有声音", stored.description)
        assertEquals(1, stored.imageIds.size)
    }

    @Test
    fun failedUploadBlocksSubmitUntilRetriedOrRemoved() {
        // A shared switch: the next upload throws and clears the switch, so each failure costs
        // exactly one call.
        var failNext = true
        val uploader = object : FeedbackImageUploader {
            override suspend fun upload(bytes: ByteArray, mime: UploadAllowedMimeType): String {
                if (failNext) { failNext = false; error("网络异常") }
                return "img-1"
            }
        }
        val vm = FeedbackViewModel(container.feedbackRepository, uploader)
        val image = ImagePayload(byteArrayOf(1, 2, 3), UploadAllowedMimeType.Jpeg)
        // A description of three spaces counts as empty for canSubmit.
        vm.updateDescription("   ")
        assertFalse(vm.uiState.value.canSubmit)
        vm.updateDescription("图片加载慢")

        vm.addImage(image)
        compose.waitUntil(5_000) { vm.uiState.value.hasFailedAttachment }
        assertEquals("网络异常", vm.uiState.value.firstFailedMessage)
        assertFalse(vm.uiState.value.canSubmit)
        // Retry reuses the attachment's id. With failNext now false, the upload returns img-1.
        vm.retryUpload(vm.uiState.value.attachments.single().id)
        compose.waitUntil(5_000) { vm.uiState.value.attachments.single().state == AttachmentState.Uploaded("img-1") }
        assertTrue(vm.uiState.value.canSubmit)

        failNext = true
        vm.addImage(image)
        compose.waitUntil(5_000) { vm.uiState.value.hasFailedAttachment }
        // Removing the failed attachment leaves only the uploaded one, which restores canSubmit.
        vm.removeAttachment(vm.uiState.value.attachments.last().id)
        assertEquals(listOf("img-1"), vm.uiState.value.attachments.map { it.remoteId })
        assertTrue(vm.uiState.value.canSubmit)
    }
}
