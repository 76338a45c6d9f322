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
        compose.onNode(hasText("删除") and hasAnyAncestor(isDialog())).performClick()
    }

    private fun gone(title: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() }

    @Test
    fun sessionsListOpensReportsAndDeletes() {
        launchSignedIn()
        val bookId = bookWith("听写书", "apple", "tiger")
        session(bookId, "周一听写")
        click("听写")
        click("周一听写")
        waitFor("听写报告")
        pressBack()

        delete("周一听写")
        gone("周一听写")
        assertEquals(emptyList<String>(), runBlocking { dictation.fetchHome() }.map { it.title })

        // A session already gone from the server cannot be deleted: the row comes back with the error.
        val stale = session(bookId, "周二听写")
        click("学习")
        click("听写")
        waitFor("周二听写")
        runBlocking { dictation.deleteSession(stale) }
        delete("周二听写")
        waitFor("删除失败，请稍后重试")
        click("知道了")
        waitFor("周二听写")
    }
}
