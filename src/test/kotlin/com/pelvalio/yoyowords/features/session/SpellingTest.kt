/*
 * Drives the spelling challenge through the UI on Robolectric against the test server. The first
 * test starts it from a book's learning modes and answers wrong, then right; the second starts it
 * from a multi-select of chosen words and skips both. Answers wait until the server holds the
 * session. After each answer the test waits for the server to count the attempt, then advances the
 * main looper past the result reveal before reading the next card. The server's stored stats are
 * checked against the finish screen.
 */
package com.pelvalio.yoyowords.features.session

import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.pelvalio.yoyowords.AppTest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech

/** On a phone-sized screen: the spelling card, letter boxes and keyboard need its height. */
@Config(qualifiers = "w411dp-h891dp")
class SpellingTest : AppTest() {

    /** Types [letters] on the app's letter keyboard. */
    private fun type(letters: String) = letters.forEach { c ->
        compose.onAllNodes(hasText(c.toString()) and hasClickAction())[0].performClick()
    }

    /**
     * Waits for the session the screen starts. The app learns its id a moment after the server made
     * it, and answers given before that are not sent (by design), hence the short grace.
     */
    private fun awaitSession(userId: String) {
        compose.waitUntil(30_000) { server.spellingSessionIds(userId).isNotEmpty() }
        // Then half a second of real time, polled inside waitUntil, whose 1 s limit stays above
        // the 500 ms.
        val until = System.currentTimeMillis() + 500
        compose.waitUntil(1_000) { System.currentTimeMillis() > until }
    }

    /** Once the server has the [answered]-th attempt (sent without waiting), lets the 1.2 s result reveal pass. */
    private fun passReveal(userId: String, answered: Int) {
        // single() also asserts the user has exactly one spelling session.
        compose.waitUntil(30_000) { server.spellingAttemptCount(server.spellingSessionIds(userId).single()) >= answered }
        // 1300 ms of looper time clears the 1.2 s reveal by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
    }

    @Test
    fun spellingGradesAWrongAndARightAttemptAndFinishesWithTheServersStats() {
        val userId = launchSignedIn().userId
        bookWith("拼写书", "apple", "banana")
        // The engine created last, whose init listener is called with SUCCESS by hand before the
        // play button is pressed.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        val meanings = mapOf("n. 苹果" to "apple", "n. 香蕉" to "banana")
        // Finds the shown word from its meaning, so the test assumes no card order; first throws
        // if neither meaning is on screen.
        fun shownWord() = meanings.entries.first { compose.onAllNodesWithText(it.key).fetchSemanticsNodes().isNotEmpty() }.value

        openMode("拼写书", "拼写挑战")
        waitFor("拼写挑战 · 1/2")
        awaitSession(userId)
        val first = shownWord()
        // The card gives the meaning and the sound, never the answer.
        assertTrue(compose.onAllNodesWithText(first).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithContentDescription("播放发音").performClick()
        compose.waitUntil(30_000) { tts.lastSpokenText == first }

        // A wrong answer of the right length: neither apple nor banana has a z, so every letter
        // misses.
        type("z".repeat(first.length))
        passReveal(userId, 1)
        waitFor("拼写挑战 · 2/2")
        val second = shownWord()
        type(second)
        passReveal(userId, 2)

        waitFor("挑战完成!")
        val sessionId = server.spellingSessionIds(userId).single()
        compose.waitUntil(30_000) { server.spellingStats(sessionId) != null }
        val stats = server.spellingStats(sessionId)!!
        // Wrong then right gives total 2, correct 1, wrong 1, skipped 0 and a best combo of 1.
        assertEquals(listOf(2, 1, 1, 0, 1), listOf(stats.total, stats.correctCount, stats.wrongCount, stats.skippedCount, stats.bestCombo))
        waitFor("最高连击 ×1")
        // Minutes and zero-padded seconds, as the screen shows them: 75 s gives 用时 1:15.
        waitFor("用时 %d:%02d".format(stats.elapsedSeconds / 60, stats.elapsedSeconds % 60))
        click("返回单词本")
        waitFor("学习模式")
    }

    @Test
    fun aListSessionSpellsTheSelectedWords() {
        val userId = launchSignedIn().userId
        bookWith("选词书", "apple", "banana", "book")
        openMode("选词书", "全部单词")
        click("多选")
        click("apple")
        click("book")
        click("拼写")
        waitFor("拼写挑战 · 1/2")
        awaitSession(userId)
        click("跳过")
        passReveal(userId, 1)
        waitFor("拼写挑战 · 2/2")
        click("跳过")
        passReveal(userId, 2)
        waitFor("挑战完成!")
        val sessionId = server.spellingSessionIds(userId).single()
        compose.waitUntil(30_000) { server.spellingStats(sessionId) != null }
        assertEquals(listOf(2, 2), server.spellingStats(sessionId)!!.let { listOf(it.total, it.skippedCount) })
        click("返回多选列表")
        // Back on the list, two of the three words are still selected.
        waitFor("已选 2 / 3")
    }
}
