/*
 * Exercises the new-word learning and review sessions on screen while checking the learning
 * session repository. The learning test readies the fake TextToSpeech, confirms that 播放发音 speaks
 * the current headword, and checks that each swipe marks a word so the new-word queue shrinks. The
 * review test ages two glimpsed words by two days on the stub server's clock, answers one with a
 * button and lets the other time out.
 */
package com.pelvalio.yoyowords.features.session

import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.models.MemoryLevel
import com.pelvalio.yoyowords.data.models.WordListSort
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

class LearningSessionTest : AppTest() {

    /**
     * The getter is evaluated on every access rather than stored once.
     */
    private val sessions get() = container.learningSessionRepository

    /** The headword on the current card: the one of [headwords] that shows. */
    private fun shownHeadword(headwords: List<String>): String =
        headwords.first { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Swiping a card left moves on to the next word.
     */
    private fun swipeCard(headword: String) = waitFor(headword).performTouchInput { swipeLeft() }

    @Test
    fun learningShowsNewWordsOneAtATimeAndMarksEachGlimpsed() {
        launchSignedIn()
        val bookId = bookWith("学习书", "apple", "banana")
        // This is the last TextToSpeech created so far; calling onInit with SUCCESS by hand marks
        // it ready.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)

        openMode("学习书", "新词学习")
        waitFor("新词学习 · 1/2")
        // No queue order is assumed: whichever headword is showing is taken as the first.
        val first = shownHeadword(listOf("apple", "banana"))
        compose.onNodeWithContentDescription("播放发音").performClick()
        compose.waitUntil(30_000) { tts.lastSpokenText == first }

        swipeCard(first)
        waitFor("新词学习 · 2/2")
        // The glimpse is saved in the background, so the remaining queue count is polled until it
        // drops to 1.
        compose.waitUntil(30_000) { runBlocking { sessions.fetchNewWordQueue(bookId, WordListSort.default, 10) }.total == 1 }
        val second = shownHeadword(listOf("apple", "banana").minus(first))

        swipeCard(second)
        waitFor("新词学习完成!")
        waitFor("本轮学习了 2 个新词")
        compose.waitUntil(30_000) { runBlocking { sessions.fetchNewWordQueue(bookId, WordListSort.default, 10) }.total == 0 }
    }

    @Test
    fun reviewTakesAFeedbackButtonAndTheCountdownAnswersUnknown() {
        launchSignedIn()
        val bookId = bookWith("复习书", "apple", "banana")
        runBlocking {
            // Marking both words glimpsed through the repository puts them into review without
            // using the learning screen.
            sessions.fetchNewWordQueue(bookId, WordListSort.default, 10).items.forEach { sessions.markGlimpsedIfNew(bookId, it.id) }
        }
        // Two days on the server's clock make both words due for review.
        server.advanceClock(Duration.ofDays(2))

        openMode("复习书", "词义巩固")
        waitFor("词义巩固 · 1/2")
        val first = shownHeadword(listOf("apple", "banana"))
        waitFor("释义已隐藏")
        click("认识")
        waitFor("你的反馈:")
        compose.waitUntil(30_000) { runBlocking { sessions.fetchReviewQueue(bookId, WordListSort.default, 10) }.total == 1 }

        swipeCard(first)
        waitFor("词义巩固 · 2/2")
        val second = shownHeadword(listOf("apple", "banana").minus(first))
        // Nobody answers: the 30 s countdown runs out and answers 不认识 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitFor("陌生")
        compose.waitUntil(30_000) { runBlocking { sessions.fetchReviewQueue(bookId, WordListSort.default, 10) }.total == 0 }
        // "Unknown" brings the word back ten minutes later, at level 0; the known one stays away.
        server.advanceClock(Duration.ofMinutes(11))
        val due = runBlocking { sessions.fetchReviewQueue(bookId, WordListSort.default, 10) }.items
        assertEquals(listOf(second to MemoryLevel.Unknown), due.map { it.detail.headword to it.currentLevel })

        swipeCard(second)
        waitFor("词义巩固完成!")
    }
}
