/*
 * Feeds grading SSE text through parseAiGradeEvents into DictationGradeViewModel.handle and checks
 * the resulting UI state. streamed builds a view model over two words, seeds it in the Streaming
 * phase and replays every parsed event in order; item, graded, done and error build the frames.
 * The tests cover how item verdicts light up words, when a stream without a result fails, and how
 * an error after a result only marks the analysis as lost.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.test.core.app.ApplicationProvider
import com.pelvalio.yoyowords.YoyoTestRunner
import com.pelvalio.yoyowords.app.YoyoApp
import com.pelvalio.yoyowords.data.models.DictationWord
import com.pelvalio.yoyowords.data.network.parseAiGradeEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** How the grade stream, as the app parses it, moves DictationGradeViewModel's state. */
@RunWith(YoyoTestRunner::class)
class DictationGradeViewModelTest {

    private val words = listOf(DictationWord("w1", "apple"), DictationWord("w2", "tiger"))

    /** A view model already streaming [words], fed the SSE text [raw]. */
    private fun streamed(raw: String): DictationGradeViewModel {
        val container = ApplicationProvider.getApplicationContext<YoyoApp>().container
        val vm = DictationGradeViewModel("dt1", null, words, 0, container.dictationRepository, container.uploadsRepository)
        // Sets the Streaming phase with both words before any event arrives, so each test starts
        // where a live grading would be.
        vm.seedForScreenshot(DictationGradeUiState(phase = DictationGradePhase.Streaming, words = words))
        // Uses the app's own Json codec, so the frames decode as the app decodes them.
        parseAiGradeEvents(container.apiClient.jsonCodec(), raw).forEach(vm::handle)
        return vm
    }

    private fun item(id: String, headword: String, answer: String, correct: Boolean) =
        """data: {"type":"item_graded","item":{"index":1,"wordId":"$id","headword":"$headword","userAnswer":"$answer","correct":$correct}}""" + "\n\n"

    private val graded =
        """data: {"type":"graded","result":{"totalCount":2,"correctCount":1,"accuracyPercent":50.0,"durationSec":30,""" +
            """"mistakes":[{"wordId":"w2","headword":"tiger","userAnswer":"tigre"}]}}""" + "\n\n"
    private val done = "data: {\"type\":\"done\"}\n\n"
    /**
     * The message is spliced in unescaped, so it must not contain quotes or backslashes.
     */
    private fun error(message: String) = "data: {\"type\":\"error\",\"code\":\"LLM_UPSTREAM\",\"message\":\"$message\"}\n\n"

    @Test
    fun itemsLightUpAndAStreamEndingWithoutAResultFails() {
        val apple = item("w1", "apple", "apple", true)
        // A word lights up once, however often its verdict arrives; the rest still wait.
        val lit = streamed(apple + apple).uiState.value
        assertEquals(listOf("apple"), lit.streamedCorrectWords.map { it.headword })
        assertEquals(listOf("tiger"), lit.pendingWords.map { it.headword })
        assertEquals(DictationGradePhase.Streaming, lit.phase)

        // A done with no graded result before it fails the grading with 批改未完成.
        assertEquals(DictationGradePhase.Failed("批改未完成"), streamed(apple + done).uiState.value.phase)
        // An error before any result fails the grading with the server's message.
        assertEquals(DictationGradePhase.Failed("批改服务出错"), streamed(error("批改服务出错") + done).uiState.value.phase)
    }

    @Test
    fun aResultIsFinalAndALaterErrorOnlyLosesTheAnalysis() {
        // Order matters here: the error arrives after graded, so the phase stays Complete and only
        // analysisFailed is set.
        val state = streamed(item("w2", "tiger", "tigre", false) + graded + error("分析失败") + done).uiState.value
        assertEquals(DictationGradePhase.Complete, state.phase)
        // 50.0 is expected to display as 50%, with no decimal part.
        assertEquals("50%", state.report?.accuracyDisplay)
        assertEquals(listOf("tigre"), state.report?.mistakes?.map { it.userAnswer })
        assertTrue(state.analysisFailed)
    }
}
