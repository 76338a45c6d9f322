/*
 * Walks phone-number sign-in end to end against the test server. The agreement box gates the phone
 * button, the form refuses malformed input, the code button starts a countdown, a wrong code is
 * rejected and the right one signs in as a non-guest. The file ends with direct checks of
 * isValidPhone and isValidCode. The type helper addresses text fields by their order on screen: 0
 * for the phone and 1 for the code.
 */
package com.pelvalio.yoyowords.features.auth

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.pelvalio.yoyowords.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// The login screen's panel sits under a 400dp picture: a phone-sized screen shows all of it.
@Config(qualifiers = "w411dp-h891dp")
class PhoneLoginTest : AppTest() {

    private val phone = "13800138000"

    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)

    @Test
    fun signsInWithTheCodeTheServerSent() {
        container.privacyConsentStore.markAgreed()
        launch()
        click("使用手机号 + 验证码登录")
        waitFor("请先勾选用户协议和隐私政策")
        // The agreement box is the login screen's only clickable without text.
        compose.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()
        click("使用手机号 + 验证码登录")
        waitFor("手机号登录")

        // The screen's own check: no code for a malformed number, no sign-in with a short code.
        type(0, "12800138000")
        waitFor("获取验证码").assertHasNoClickAction()
        type(0, phone)
        // Five digits, one short of the six that isValidCode accepts below.
        type(1, "12345")
        waitFor("登录").assertHasNoClickAction()

        click("获取验证码")
        waitFor("60s")
        // Advances the main looper's clock by one second, so the countdown ticks from 60s to 59s
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("59s")
        // Reads the code the server stub issued; the !! fails the test if none was sent.
        val sent = server.lastSmsCode(phone)!!

        // A wrong code: the server's error, still signed out.
        type(1, sent.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        click("登录")
        waitFor("验证码错误")
        assertFalse(container.sessionManager.isAuthenticated.value)

        type(1, sent)
        click("登录")
        waitFor("下一步")
        assertTrue(container.sessionManager.isAuthenticated.value)
        assertFalse(container.sessionManager.isGuest())
        // A code that has been used is expected to be cleared on the server.
        assertNull(server.lastSmsCode(phone))
    }

    @Test
    fun validationRules() {
        assertTrue(isValidPhone("13912345678"))
        // Rejected, in order: a second digit of 2, ten digits, twelve digits, and a letter in last
        // place.
        assertEquals(
            listOf(false, false, false, false),
            listOf("12912345678", "1391234567", "139123456789", "1391234567a").map(::isValidPhone),
        )
        assertTrue(isValidCode("012345"))
        // A code is exactly six digits, with a leading zero allowed; five digits, seven digits or
        // a letter all fail.
        assertEquals(listOf(false, false, false), listOf("12345", "1234567", "12345a").map(::isValidCode))
    }
}
