/*
 * Drives the guest path: consent is marked before each test so launch lands on the login screen,
 * then a guest signs in, passes the welcome and signs out. It also checks that the server reuses
 * one guest per device id and that the privacy link opens the server's document. A last case shows
 * that a blank device id makes the server refuse the guest, with the server's message on screen.
 */
package com.pelvalio.yoyowords.features.auth

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.pelvalio.yoyowords.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

// The login screen's panel sits under a 400dp picture: a phone-sized screen shows all of it.
@Config(qualifiers = "w411dp-h891dp")
class LoginTest : AppTest() {

    /**
     * Runs before launch() in every test, so the consent screen never appears.
     */
    @Before
    fun consentGiven() = container.privacyConsentStore.markAgreed()

    @Test
    fun guestSignsInMeetsWelcomeAndSignsOutBackToLogin() {
        launch()
        click("先逛逛")
        waitFor("下一步")
        val session = container.sessionManager
        assertTrue(session.isAuthenticated.value)
        assertTrue(session.isGuest())
        // The server keeps one guest account per device id: the app sent the stored one.
        val signedIn = runBlocking { container.profileRepository.fetchProfile() }
        // Signing in again with the stored id must return the user the app's session already
        // holds.
        val again = runBlocking { container.authRepository.signInAsGuest(container.deviceIdStore.deviceId()) }
        assertEquals(signedIn.id, again.userId)

        click("跳过")
        click("我的")
        click("退出登录")
        waitFor("先逛逛")
        assertFalse(session.isAuthenticated.value)
        // Signing out must drop the token as well as clear the authenticated flag.
        assertNull(session.currentToken())
    }

    @Test
    fun agreementLinkOpensTheServersDocument() {
        launch()
        assertEquals("${server.origin}/legal/privacy_policy.html", openedUrl("《隐私政策》"))
    }

    @Test
    fun refusedLoginShowsTheServersMessage() {
        // A device id the server cannot use (blank once trimmed): the server refuses the guest.
        ApplicationProvider.getApplicationContext<Application>()
            .getSharedPreferences("yoyowords.device", Context.MODE_PRIVATE)
            .edit().putString("device.id.v1", " ").commit()
        launch()
        click("先逛逛")
        waitFor("缺少设备标识")
        assertFalse(container.sessionManager.isAuthenticated.value)
    }
}
