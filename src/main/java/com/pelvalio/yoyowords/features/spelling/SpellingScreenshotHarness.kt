/*
 * Builds a spelling screen in a fixed state for screenshots. A view model is created over a mock
 * word source and a mock repository holding one sample word. It is then overwritten through
 * seedForScreenshot with a hand-made SpellingUiState that target picks: "feedback" shows a correct
 * answer being revealed, "finished" shows the summary stats, and any other value shows play in the
 * middle of typing.
 */
package com.pelvalio.yoyowords.features.spelling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.pelvalio.yoyowords.data.models.SpellingOutcome
import com.pelvalio.yoyowords.data.models.SpellingSessionStats
import com.pelvalio.yoyowords.data.models.WordDetail
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.repositories.MockSpellingSessionRepository
import com.pelvalio.yoyowords.data.repositories.MockSpellingWordSource
import com.pelvalio.yoyowords.features.learning.session.shared.SessionMode
import com.pelvalio.yoyowords.features.learning.session.shared.SpellingItem

private fun sampleWord(): WordDetail =
  WordDetail(
    id = "abandon",
    headword = "abandon",
    phoneticUs = "ə'bændən",
    phoneticUk = "ə'bændən",
    definitions = listOf(WordDetail.Definition("v.", "放弃, 抛弃")),
    sourceTag = "考研词汇",
  )

@Composable
fun SpellingScreenshotHarness(target: String) {
  // remember keyed on target keeps one view model across recompositions and builds a new one only
  // when target changes. Because seeding runs inside the block, it happens once per view model and
  // not on every recomposition.
  val vm =
    remember(target) {
      SpellingViewModel(
          bookId = "kaoyan-core",
          bookName = "考研核心词汇",
          source = SessionMode.WordbookDetail(WordListSort.RECENT),
          wordSource = MockSpellingWordSource(listOf(sampleWord())),
          spellingRepo = MockSpellingSessionRepository(),
        )
        .also { seed(it, target) }
    }
  SpellingScreen(vm, {})
}

private fun seed(vm: SpellingViewModel, target: String) {
  val item = SpellingItem(sampleWord())
  // Any target other than the two named ones falls to the Playing state. In the finished case, the
  // correct, wrong and skipped counts (7 + 2 + 1) add up to the total of 10.
  when (target) {
    "feedback" ->
      vm.seedForScreenshot(
        SpellingUiState(
          phase = SpellingPhase.Revealing(item, SpellingOutcome.CORRECT),
          input = "abandon",
          total = 18, currentIndex = 4, combo = 4, perWordSecondsLeft = 10 - 2,
        ),
        listOf(item),
      )
    "finished" ->
      vm.seedForScreenshot(
        SpellingUiState(
          phase =
            SpellingPhase.Finished(
              SpellingSessionStats(total = 10, correctCount = 7, wrongCount = 2, skippedCount = 1, bestCombo = 5,
                elapsedSeconds = 132, hasNextGroup = true),
            ),
        ),
        listOf(item),
      )
    else ->
      vm.seedForScreenshot(
        SpellingUiState(
          phase = SpellingPhase.Playing(item, hintUsed = false),
          input = "aban", total = 22, currentIndex = 3, combo = 3, perWordSecondsLeft = 10 - 2,
        ),
        listOf(item),
      )
  }
}
