/*
 * Tests the learning home in the app and its rules in isolation. The first test recovers from a
 * failed home load and sees the no-book message. It then adds a book and a trial, checks the task,
 * trial banner and calendar, and starts a session. The second test builds LearningHomeViewModel
 * directly to check continue-learning resolution, resolvePhase and trialBannerVariant against stub
 * server states. The third injects a navigation bar inset and checks that a tab icon keeps its
 * size.
 */
package com.pelvalio.yoyowords.features.home

import android.view.ViewGroup
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.models.AiQuotaSnapshot
import com.pelvalio.yoyowords.data.models.AiTrialCategory
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.TrialStatus
import com.pelvalio.yoyowords.features.learning.home.ContinueLearningResolution
import com.pelvalio.yoyowords.features.learning.home.LearningHomeViewModel
import com.pelvalio.yoyowords.features.learning.session.shared.SessionPhase
import com.pelvalio.yoyowords.features.membership.TrialBannerVariant
import com.pelvalio.yoyowords.features.membership.trialBannerVariant
import com.pelvalio.yoyowords.stubs.server.failNextLearningHomeLoad
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LearningHomeTest : AppTest() {

    @Test
    fun homeShowsTodaysTaskAndContinuesIntoLearning() {
        // The stub fails only the next load, so the home shows 重试 and the retry succeeds.
        server.failNextLearningHomeLoad()
        val user = launchSignedIn()
        click("重试")
        // There is no learning book yet, so continuing only shows a message.
        click("继续学习")
        waitFor("还没有学习中的单词本，去单词本添加吧")
        // The snackbar covers the tab bar until it goes.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("还没有学习中的单词本", substring = true).fetchSemanticsNodes().isEmpty() }

        bookWith("四级词汇", "apple", "banana")
        server.setTrialDaysRemaining(user.userId, 3)
        // Coming back to the tab reloads the home.
        click("单词本")
        click("学习")
        // Two new words and no reviews, shown as about one minute of work.
        waitFor("共 2 词 · 约 1 分钟")
        waitFor("新词 2 · 复习 0")
        // Shows the 3 trial days set on the server just above.
        waitFor("AI 体验包 · 剩 3 天")
        // The month comes from the device clock, matching the calendar heading.
        waitFor("${LocalDate.now().monthValue}月学习日历")
        waitFor("AI 拍照识别")

        waitFor("继续学习").performScrollTo().performClick()
        // The session opens on the first of the two new words.
        waitFor("新词学习 · 1/2")
    }

    @Test
    fun continueLearningAndTheBannerFollowTheirRules() {
        // Signs in through devLogin without launching the UI, because these checks call the view
        // model and functions directly.
        runBlocking { container.sessionManager.didAuthenticate(container.authRepository.devLogin()) }
        // A fresh view model for every call, refreshed synchronously, so each result reflects the
        // server at that moment.
        fun resolve() = LearningHomeViewModel(container.learningHomeRepository, container.profileRepository)
            .apply { runBlocking { refresh() } }.resolveContinueLearning()

        // A home that failed to load, and one with no learning book, start nothing.
        server.failNextLearningHomeLoad()
        assertEquals(ContinueLearningResolution.NoLearningBook, resolve())
        // The first call meets the injected failure and the second a successful load with no
        // learning book; both resolve to NoLearningBook.
        assertEquals(ContinueLearningResolution.NoLearningBook, resolve())
        // A learning book without words has nothing for today.
        runBlocking { container.wordBookRepository.create(CreateWordBookRequest(name = "空", dailyTarget = 10, startNow = true)) }
        assertEquals(ContinueLearningResolution.EmptyTask, resolve())
        // New words come before reviews.
        assertEquals(SessionPhase.Learning, LearningHomeViewModel.resolvePhase(3, 5))
        assertEquals(SessionPhase.Review, LearningHomeViewModel.resolvePhase(0, 5))
        // No new words and no reviews give no phase at all.
        assertNull(LearningHomeViewModel.resolvePhase(0, 0))

        // Premium wins over an ended trial; an ended trial or a spent quota of the page's category ends it.
        val spent = mapOf(AiTrialCategory.Essay to AiQuotaSnapshot(used = 3, limit = 3, remaining = 0))
        // Premium overrides both 0 trial days and a spent essay quota.
        assertEquals(TrialBannerVariant.PREMIUM, trialBannerVariant(TrialStatus(true, 0, spent), AiTrialCategory.Essay))
        // Not premium with 0 days left is expired even when no category is given.
        assertEquals(TrialBannerVariant.EXPIRED, trialBannerVariant(TrialStatus(false, 0, emptyMap()), null))
        // Five days remain, but the essay page's quota is spent, so the banner is expired.
        assertEquals(TrialBannerVariant.EXPIRED, trialBannerVariant(TrialStatus(false, 5, spent), AiTrialCategory.Essay))
        // The same status with no page category: the spent essay quota does not count, so the
        // banner is active.
        assertEquals(TrialBannerVariant.ACTIVE, trialBannerVariant(TrialStatus(false, 5, spent), null))
    }

    @Test
    fun tabBarKeepsItsIconsAboveAButtonNavigationBar() {
        launchSignedIn()
        waitFor("单词本")
        // Converts dp to whole pixels at the test's density.
        val px = { dp: Int -> with(compose.density) { dp.dp.roundToPx() } }
        // The device shows a 48dp button navigation bar below the app.
        scenario.onActivity {
            val insets = WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, px(48))).build()
            // Applies the insets to the first child of the content view, as the system would when
            // the bar appears.
            ViewCompat.dispatchApplyWindowInsets(it.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0), insets)
        }
        compose.waitForIdle()
        val icon = compose.onAllNodesWithContentDescription("我的", useUnmergedTree = true)[0].fetchSemanticsNode()
        // The icon must stay 22dp tall under the 48dp bottom inset.
        assertEquals(px(22), icon.size.height)
    }
}
