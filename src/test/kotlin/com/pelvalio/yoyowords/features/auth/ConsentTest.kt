/*
 * Covers the first-launch consent screen: its two legal links open the server's documents in a
 * browser view, agreeing stores consent and moves on to sign-in, and a second launch skips the
 * screen. openedUrl is the shared helper, also used by LoginTest, that clicks a link and reads
 * back the intent Robolectric recorded.
 */
package com.pelvalio.yoyowords.features.auth

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.pelvalio.yoyowords.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Clicks a legal link and returns the URL of the browser view it started. */
internal fun AppTest.openedUrl(link: String): String {
    val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    click(link)
    // Idles the main looper on every poll so that work posted there runs before the started
    // activity is checked.
    compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        app.peekNextStartedActivity() != null
    }
    // nextStartedActivity consumes the recorded intent, so the next openedUrl call sees only its
    // own link's start.
    val intent = app.nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    return intent.dataString!!
}

class ConsentTest : AppTest() {

    @Test
    fun firstLaunchAsksConsentOnceAndOpensTheLegalLinks() {
        launch()
        waitFor("欢迎使用 Yoyo 背单词")
        assertEquals("${server.origin}/legal/user_agreement.html", openedUrl("《用户协议》"))
        assertEquals("${server.origin}/legal/privacy_policy.html", openedUrl("《隐私政策》"))

        click("同意并继续")
        waitFor("先逛逛")
        assertTrue(container.privacyConsentStore.hasAgreed())

        // A new launch reads the stored consent and goes straight to sign-in.
        scenario.close()
        launch()
        waitFor("先逛逛")
        compose.onAllNodesWithText("欢迎使用 Yoyo 背单词").fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
    }
}
