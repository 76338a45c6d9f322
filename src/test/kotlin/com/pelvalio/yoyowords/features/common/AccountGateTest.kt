/*
 * Checks the gate that keeps a guest away from an account-only feature. Tapping the essay card as
 * a guest asks for phone sign-in, and signing in there opens the essay the guest asked for.
 * Consent, welcome and a guest session are set directly before launch, so the app opens on home.
 * openEssayCard scrolls to the card before tapping it.
 */
package com.pelvalio.yoyowords.features.common

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import com.pelvalio.yoyowords.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountGateTest : AppTest() {

    private fun openEssayCard() = waitFor("AI 短文生成").performScrollTo().performClick()

    @Test
    fun guestSignsInBeforeTheGatedActionRuns() {
        container.privacyConsentStore.markAgreed()
        container.welcomeStore.markSeen()
        // Signs in through the repository and hands the result to the session manager, without
        // going through the login screen.
        val guest = runBlocking { container.authRepository.signInAsGuest(container.deviceIdStore.deviceId()) }
        container.sessionManager.didAuthenticate(guest)
        launch()

        openEssayCard()
        waitFor("登录后即可使用 AI 短文生成")
        val phone = "13900139000"
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(phone)
        click("获取验证码")
        waitFor("60s")
        // The second text field takes the code; the server stub supplies the code it just sent to
        // this number.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement(server.lastSmsCode(phone)!!)
        click("登录")

        // Signed in, the essay the guest asked for opens.
        waitFor("情境短文")
        assertFalse(container.sessionManager.isGuest())
        assertTrue(compose.onAllNodesWithText("登录后即可使用 AI 短文生成").fetchSemanticsNodes().isEmpty())

        // Now signed in, the same card opens the essay without asking.
        pressBack()
        openEssayCard()
        waitFor("情境短文")
        assertTrue(compose.onAllNodesWithText("登录后即可使用 AI 短文生成").fetchSemanticsNodes().isEmpty())
    }
}
