package com.pelvalio.yoyowords

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.app.MainActivity
import com.pelvalio.yoyowords.app.YoyoApp
import com.pelvalio.yoyowords.services.AuthSession
import com.pelvalio.yoyowords.stubs.StubEnvironment
import com.pelvalio.yoyowords.stubs.server.ApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith

/**
 * What the job tests share: YoyoApp as Robolectric builds it, the replacement server (emptied before
 * each test), and MainActivity started as a user starts the app.
 */
@RunWith(YoyoTestRunner::class)
abstract class AppTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    val container: AppContainer
        get() = ApplicationProvider.getApplicationContext<YoyoApp>().container

    val server: ApiServer
        get() = StubEnvironment.server

    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun emptyServer() = server.reset()

    /** Starts MainActivity as it is launched from the home screen. */
    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Ends the activity, so its view models stop their timers and loops: the main looper outlives
     * the test, and what they leave on it would keep a later test from ever being idle.
     */
    @After
    fun closeActivity() {
        if (::scenario.isInitialized) scenario.close()
    }

    /**
     * Starts MainActivity for a returning user: consent given, signed in with the app's own dev
     * login and session manager, welcome pages seen. The app opens on the home tabs.
     */
    fun launchSignedIn(): AuthSession {
        container.privacyConsentStore.markAgreed()
        container.welcomeStore.markSeen()
        val session = runBlocking { container.authRepository.devLogin() }
        container.sessionManager.didAuthenticate(session)
        launch()
        return session
    }

    /** Waits (on the app's clock and threads, the server answering meanwhile) until [text] shows. */
    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        }
        return compose.onAllNodesWithText(text, substring)[0]
    }

    fun click(text: String, substring: Boolean = false) {
        waitFor(text, substring).performClick()
    }
}
