/*
 * Checks that a signed-in session survives a process restart and ends only when the server refuses
 * its token. A second AppContainer built over the same application context plays the restarted
 * process. Advancing the stub server's clock makes the next request fail with 401, and the app
 * must answer that by signing out.
 */
package com.pelvalio.yoyowords.features.auth

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.app.AppContainer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.time.Duration

class SessionKeepingTest : AppTest() {

    @Test
    fun sessionOutlivesARestartUntilTheServerRefusesIt() {
        val session = launchSignedIn()
        waitFor("学习")
        // A restarted process builds a new container over the same stores, still signed in.
        val restarted = AppContainer(ApplicationProvider.getApplicationContext<Application>())
        // The new container's profile call must authenticate as the same user, which it can do
        // only from the stored session.
        assertEquals(session.userId, runBlocking { restarted.profileRepository.fetchProfile() }.id)

        // The server's token expires; the next call the user makes is answered 401.
        server.advanceClock(Duration.ofDays(31))
        click("我的")
        // Opening 我的 makes a request, and the refusal sends the app back to the login screen,
        // where 先逛逛 shows.
        waitFor("先逛逛")
        assertFalse(container.sessionManager.isAuthenticated.value)
    }
}
