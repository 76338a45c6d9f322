/*
 * Checks that the three welcome pages follow the first signed-in launch and that finishing them is
 * remembered. Consent is marked and a dev login handed to the session manager before launch. The
 * pages are then stepped through, and a second launch must open on the home tabs without them.
 */
package com.pelvalio.yoyowords.features.welcome

import androidx.compose.ui.test.onAllNodesWithText
import com.pelvalio.yoyowords.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

class WelcomeTest : AppTest() {

    @Test
    fun welcomePagesShowOnceAfterSignIn() {
        container.privacyConsentStore.markAgreed()
        container.sessionManager.didAuthenticate(runBlocking { container.authRepository.devLogin() })
        launch()
        waitFor("科学记忆", substring = true)
        click("下一步")
        waitFor("AI 帮你", substring = true)
        click("下一步")
        waitFor("完整闭环", substring = true)
        click("开始使用")
        waitFor("学习")
        assertTrue(container.welcomeStore.hasSeenWelcome())

        // Marked seen: the next launch opens on the home tabs.
        scenario.close()
        launch()
        waitFor("学习")
        assertTrue(compose.onAllNodesWithText("下一步").fetchSemanticsNodes().isEmpty())
    }
}
