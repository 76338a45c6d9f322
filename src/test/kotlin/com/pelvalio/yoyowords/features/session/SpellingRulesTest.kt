/*
 * Unit-tests SpellingViewModel without a screen, using a mock word source and session repository,
 * and advances the main looper to drive its timers. Each test builds a view model over the given
 * headwords and feeds it letters, hints and skips. It reads the Revealing outcome and lets the 1.2
 * s reveal pass so the next word starts. It then checks the combo, the countdown, the final stats
 * and how words split into groups.
 */
package com.pelvalio.yoyowords.features.session

import android.os.Looper
import com.pelvalio.yoyowords.YoyoTestRunner
import com.pelvalio.yoyowords.data.models.SpellingOutcome
import com.pelvalio.yoyowords.data.models.SpellingSessionStats
import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.repositories.MockSpellingSessionRepository
import com.pelvalio.yoyowords.data.repositories.MockSpellingWordSource
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.features.spelling.SpellingPhase
import com.pelvalio.yoyowords.features.spelling.SpellingViewModel
import java.time.Duration
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** SpellingViewModel's rules: grading, combo, the per-word countdown and groups of ten. */
@RunWith(YoyoTestRunner::class)
class SpellingRulesTest {

    /**
     * Filled by spelling() so that clear() can reach every view model made.
     */
    private val made = mutableListOf<SpellingViewModel>()

    /** Stops the timers of the view models made here, which no screen clears. */
    @After
    fun clear() = made.forEach { it.viewModelScope.cancel() }

    /**
     * Each word uses its headword as its id. load() runs immediately, so the first word is already
     * up when a test starts.
     */
    private fun spelling(vararg headwords: String) = SpellingViewModel(
        bookId = "b",
        bookName = "书",
        source = SessionMode.WordbookDetail(WordListSort.default),
        wordSource = MockSpellingWordSource(headwords.map { WordDetail(id = it, headword = it) }),
        spellingRepo = MockSpellingSessionRepository(),
    ).apply { load() }.also { made += it }

    /**
     * Advances Robolectric's main looper by [time], running any timers that fall due in that span.
     */
    private fun pass(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /** The outcome being shown for the current word; then lets the 1.2 s reveal pass. */
    private fun SpellingViewModel.outcome(): SpellingOutcome =
        (uiState.value.phase as SpellingPhase.Revealing).outcome.also { pass(Duration.ofMillis(1200)) }

    /**
     * Throws a ClassCastException unless the session has finished.
     */
    private fun SpellingViewModel.stats() = (uiState.value.phase as SpellingPhase.Finished).stats

    @Test
    fun gradingComboAndTheCountdown() {
        val vm = spelling("Tea", "cat", "dog", "pen", "sun", "map")
        // Case is ignored, so TEA matches Tea.
        vm.onInputChanged("TEA")
        assertEquals(SpellingOutcome.CORRECT, vm.outcome())
        "cat".forEach(vm::appendLetter)
        assertEquals(SpellingOutcome.CORRECT, vm.outcome())
        // Two correct answers in a row give a combo of 2.
        assertEquals(2, vm.uiState.value.combo)
        // A hint gives the first letter; right after it counts as "with hint" and keeps the combo.
        vm.onTapHint()
        assertEquals("d", vm.uiState.value.input)
        "og".forEach(vm::appendLetter)
        assertEquals(SpellingOutcome.CORRECT_WITH_HINT, vm.outcome())
        assertEquals(2, vm.uiState.value.combo)
        "pet".forEach(vm::appendLetter)
        assertEquals(SpellingOutcome.WRONG, vm.outcome())
        assertEquals(0, vm.uiState.value.combo)
        // Nobody types for 30 s: the word times out.
        vm.appendLetter('s')
        pass(Duration.ofSeconds(29))
        // After 29 of the 30 seconds, one is left; the next second times the word out.
        assertEquals(1, vm.uiState.value.perWordSecondsLeft)
        pass(Duration.ofSeconds(1))
        assertEquals(SpellingOutcome.TIMED_OUT, vm.outcome())
        vm.onTapSkip()
        assertEquals(SpellingOutcome.SKIPPED, vm.outcome())
        val stats = vm.stats()
        // elapsedSeconds is copied from the result because it depends on run time; the last
        // argument says six words leave no next group.
        assertEquals(SpellingSessionStats(6, 3, 2, 1, 2, stats.elapsedSeconds, false), stats)
    }

    @Test
    fun aPhraseIsSpelledByItsLetters() {
        val vm = spelling("ice cream")
        "icecream".forEach(vm::appendLetter)
        // The space is not typed; only the letters are compared.
        assertEquals(SpellingOutcome.CORRECT, vm.outcome())
    }

    @Test
    fun wordsComeInGroupsOfTen() {
        val vm = spelling(*Array(12) { "w$it" })
        // Twelve words split into groups of ten give two groups.
        assertEquals(2, vm.uiState.value.totalGroups)
        repeat(10) { vm.onTapSkip(); vm.outcome() }
        assertEquals(10, vm.stats().total)
        assertEquals(true, vm.stats().hasNextGroup)
        vm.startNextGroup()
        // A zero-length idle runs tasks already posted, so the next group's load has run.
        pass(Duration.ZERO)
        assertEquals(1, vm.uiState.value.groupIndex)
        // The second group holds the remaining two words.
        assertEquals(2, vm.uiState.value.total)
        repeat(2) { vm.onTapSkip(); vm.outcome() }
        assertEquals(false, vm.stats().hasNextGroup)
    }
}
