/*
 * Covers the session list on the 听写 tab: opening a session's report, deleting a row by swipe and
 * dialog, the error shown when the server no longer has the session, and a short swipe that
 * springs back. session starts sessions directly through the repository, delete drives the swipe
 * and the confirmation, and gone waits until a title leaves the screen.
 */
package com.pelvalio.yoyowords.features.home

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.espresso.Espresso.pressBack
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.repositories.DictationSessionStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class DictationHomeTest : AppTest() {

    private val dictation get() = container.dictationRepository

    private fun session(bookId: String, title: String) = runBlocking {
        dictation.startSession(DictationSessionStart.FromWordBook(bookId, listOf("apple", "tiger")), title).sessionId
    }

    /** Swipes the row of [title] open, taps 删除 and confirms in the dialog. */
    private fun delete(title: String) {
        waitFor(title).performTouchInput { swipeLeft(startX = right, endX = left - 300f) }
        click("删除")
        // 删除 also labels the revealed row action, so the match is limited to the button inside the
        // dialog.
        compose.onNode(hasText("删除") and hasAnyAncestor(isDialog())).performClick()
    }

    private fun gone(title: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() }

    @Test
    fun sessionsListOpensReportsAndDeletes() {
        launchSignedIn()
        val bookId = bookWith("听写书", "apple", "tiger")
        val first = session(bookId, "周一听写")
        click("听写")
        click("周一听写")
        waitFor("听写报告")
        // Created while the report is open, so it can only appear through the list's reload on
        // return.
        session(bookId, "周二听写")
        pressBack()
        // The list reloads on return; deleting before that reload lands would see the row put back.
        waitFor("周二听写")

        delete("周二听写")
        gone("周二听写")
        // The server's list must agree with the screen after the delete.
        assertEquals(listOf("周一听写"), runBlocking { dictation.fetchHome() }.map { it.title })

        // A session already gone from the server cannot be deleted: the row comes back with the error.
        runBlocking { dictation.deleteSession(first) }
        delete("周一听写")
        waitFor("删除失败，请稍后重试")
        click("知道了")
        waitFor("周一听写")

        // A row let go before halfway slides back shut.
        val shut = waitFor("周一听写").fetchSemanticsNode().boundsInRoot.left
        // Drags only 60px from near the right edge, less than halfway, so the row must settle back
        // shut; the 0.5 tolerance absorbs sub-pixel layout.
        waitFor("周一听写").performTouchInput { swipeLeft(startX = right - 10f, endX = right - 70f) }
        compose.waitForIdle()
        assertEquals(shut, waitFor("周一听写").fetchSemanticsNode().boundsInRoot.left, 0.5f)
    }
}
