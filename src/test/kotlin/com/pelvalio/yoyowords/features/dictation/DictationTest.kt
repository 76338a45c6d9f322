/*
 * Exercises dictation in the full app. Starting from a word book, a session speaks each word
 * through Robolectric's TextToSpeech shadow, steps through the words and ends on a report with
 * both still awaiting grading. Two further tests start a session through the repository, then
 * grade it from the 听写 tab: they swipe the row, choose 拍照批改 and pick a printed sheet from the
 * library. One checks the marked report and score, and the other checks that a spent dictation
 * quota shows the upgrade gate.
 */
package com.pelvalio.yoyowords.features.dictation

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.printedPicture
import com.pelvalio.yoyowords.data.repositories.DictationSessionStart
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech

class DictationTest : AppTest() {

    @Test
    fun dictationFromBookSpeaksEachWordAndOpensTheReport() {
        launchSignedIn()
        bookWith("听写书", "apple", "tiger")
        // Robolectric's engine never reports ready by itself; the app speaks once it does.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)

        click("单词本")
        click("听写书")
        waitFor("听写练习").performScrollTo().performClick()
        waitFor("1 / 2")
        // The repository must now list exactly one session, holding both words.
        val session = runBlocking { container.dictationRepository.fetchHome() }.single()
        assertEquals(2, session.totalCount)
        // Either word may come first, so the test records whichever one was spoken and compares
        // the pair as a set at the end.
        compose.waitUntil(30_000) { tts.spokenTextList.isNotEmpty() }
        val first = tts.lastSpokenText
        // Counts spoken lines rather than comparing text, because 重播 repeats the same word.
        val spokenBefore = tts.spokenTextList.size

        click("重播")
        compose.waitUntil(30_000) { tts.spokenTextList.size > spokenBefore }
        assertEquals(first, tts.lastSpokenText)
        click("下一个")
        waitFor("2 / 2")
        // Waits for a different word rather than a longer list, so the check sees the second word
        // actually spoken.
        compose.waitUntil(30_000) { tts.lastSpokenText != first }
        assertEquals(setOf("apple", "tiger"), setOf(first, tts.lastSpokenText))

        click("完成")
        waitFor("听写报告")
        waitFor("听写书")
        // The words load after the title; scroll to them once they are there.
        compose.waitUntil(30_000) {
            // performScrollToNode throws until tiger is in the list, so runCatching turns each
            // attempt into a poll.
            runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText("tiger")) }.isSuccess
        }
        waitFor("apple")
        // Both words show 等待批改, since no sheet has been graded yet.
        assertEquals(2, compose.onAllNodesWithText("等待批改").fetchSemanticsNodes().size)
    }

    /** From the 听写 tab: swipe the session row, 拍照批改, and answer the library picker with [sheet]. */
    private fun gradeFromHomeWith(title: String, sheet: File) {
        click("听写")
        // Drags from the row's right edge to 300px past its left edge, far enough to leave the
        // row's actions revealed.
        waitFor(title).performTouchInput { swipeLeft(startX = right, endX = left - 300f) }
        click("拍照批改")
        pickFromLibrary(sheet)
    }

    /**
     * Creates a word book named 批改书 and starts a session over all of its headwords under the given
     * title.
     */
    private fun startSession(title: String, vararg headwords: String) = runBlocking {
        val bookId = bookWith("批改书", *headwords)
        container.dictationRepository.startSession(DictationSessionStart.FromWordBook(bookId, headwords.toList()), title)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun gradingAWrittenSheetShowsRightAndWrongWordsAndTheScore() {
        launchSignedIn()
        val session = startSession("周一听写", "apple", "tiger")

        // The sheet has apple right and garden where tiger was expected, so one of two is correct:
        // 50%.
        gradeFromHomeWith("周一听写", printedPicture("apple", "garden"))

        waitFor("50%")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("你的答案：garden"))
        compose.onNodeWithText("tiger").assertExists()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("已答对"))
        compose.onNodeWithText("apple").assertExists()
        // The report read back from the server must agree with the screen: one correct, and tiger
        // as the only mistake.
        val report = runBlocking { container.dictationRepository.fetchSessionDetail(session.sessionId) }?.report
        assertNotNull(report)
        assertEquals(1, report!!.correctCount)
        assertEquals("tiger", report.mistakes.single().headword)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun spentDictationTrialShowsTheTrialGate() {
        val user = launchSignedIn()
        startSession("周二听写", "apple")
        // Zero dictation quota for this user, so grading is refused as a spent trial.
        server.setAiQuota(user.userId, "dictation", 0)

        gradeFromHomeWith("周二听写", printedPicture("apple"))

        waitFor("升级会员")
        // Dismissing the gate leaves the grading marked 批改失败.
        click("稍后再说")
        waitFor("批改失败")
    }
}
