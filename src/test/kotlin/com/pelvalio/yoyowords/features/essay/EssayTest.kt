/*
 * Runs the essay feature against the test server. With the speech engine ready, the AI essay card
 * streams an essay, and 朗读全文 reads its first sentence aloud while showing the sentence counter and
 * a pause control. A second test sets the user's essay quota to zero and expects the spent-trial
 * gate instead.
 */
package com.pelvalio.yoyowords.features.essay

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.pelvalio.yoyowords.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

class EssayTest : AppTest() {

    @Test
    fun essayForTheFiveWordsStreamsAndReadsASentenceAloud() {
        launchSignedIn()
        // The speech engine of the device reports ready.
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        waitFor("AI 短文生成").performScrollTo().performClick()
        waitFor("A Day with New Words")
        waitFor("朗读全文").performScrollTo().performClick()
        // The first sentence of the server's essay; the counter 1/5 marks it as the first of five.
        val first = "On Monday, Lily wrote the word abandon on the first page of her notebook."
        waitFor(first)
        waitFor("1/5")
        waitFor("暂停朗读")
        assertEquals(first, engine.lastSpokenText)
    }

    @Test
    fun spentEssayTrialShowsTheGate() {
        val session = launchSignedIn()
        server.setAiQuota(session.userId, "essay", 0)
        waitFor("AI 短文生成").performScrollTo().performClick()
        waitFor("AI 体验已用完")
        waitFor("升级会员")
    }
}
