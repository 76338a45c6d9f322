/*
 * Gives every app test one base: the compose rule, the app's AppContainer read from the running
 * application, the shared API server, and the MainActivity scenario. A test starts with an emptied
 * server and may seed state through the container (launchSignedIn, bookWith). It then launches the
 * activity and drives the UI with waitFor, click and pickFromLibrary. The activity is closed
 * afterwards. The top-level helpers draw printed text into PNG bytes or a temporary file for the
 * image-reading paths.
 */
package com.pelvalio.yoyowords

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvalio.yoyowords.app.AppContainer
import com.pelvalio.yoyowords.app.MainActivity
import com.pelvalio.yoyowords.app.YoyoApp
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.services.AuthSession
import com.pelvalio.yoyowords.stubs.StubEnvironment
import com.pelvalio.yoyowords.stubs.server.ApiServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * What the app's tests share: YoyoApp as Robolectric builds it, the replacement server (emptied before
 * each test), and MainActivity started as a user starts the app.
 */
@RunWith(YoyoTestRunner::class)
abstract class AppTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Read on each access, so it always reflects the application of the current test.
     */
    val container: AppContainer
        get() = ApplicationProvider.getApplicationContext<YoyoApp>().container

    /**
     * StubEnvironment.server is reached statically, so every test sees the same server object;
     * emptyServer clears it first.
     */
    val server: ApiServer
        get() = StubEnvironment.server

    /**
     * Set only by launch(); closeActivity checks isInitialized because a test may never launch.
     */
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
        // Consent, welcome and the session are all set before launch, so the activity's first
        // screen already sees a returning, signed-in user.
        container.privacyConsentStore.markAgreed()
        container.welcomeStore.markSeen()
        val session = runBlocking { container.authRepository.devLogin() }
        container.sessionManager.didAuthenticate(session)
        launch()
        return session
    }

    /** Waits (on the app's clock and threads, the server answering meanwhile) until [text] shows. */
    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        // Polls the semantics tree for up to 30 000 ms and throws if the text never appears; with
        // substring true, any node whose text contains it matches.
        compose.waitUntil(30_000) {
            compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        }
        // With several matches the first node is taken.
        return compose.onAllNodesWithText(text, substring)[0]
    }

    /** Waits until the app's API calls in flight are answered and what they bring has landed. */
    fun awaitAnswers() {
        // The cast requires the Retrofit instance to be built on an OkHttpClient, whose dispatcher
        // counts the calls still running.
        val http = container.apiClient.retrofit.callFactory() as OkHttpClient
        compose.waitUntil(30_000) { http.dispatcher.runningCallsCount() == 0 }
        // A zero count only means the responses arrived; waitForIdle then lets the UI settle on
        // what they brought.
        compose.waitForIdle()
    }

    fun click(text: String, substring: Boolean = false) {
        waitFor(text, substring).performClick()
    }

    /** A book named [name] holding [headwords], made through the app's repository; returns its id. */
    fun bookWith(name: String, vararg headwords: String): String = runBlocking {
        // Duplicate headwords are skipped by the server, as wordBooksAndWords shows, so the book
        // can hold fewer words than were passed.
        val book = container.wordBookRepository.create(CreateWordBookRequest(name = name, dailyTarget = 10, startNow = true))
        container.wordBookRepository.addWordsBatch(book.id, headwords.toList(), null)
        book.id
    }

    /**
     * On PhotoCaptureScreen: taps 相册 and answers the system picker (GetContent, images) with [file],
     * passing over the camera permission request the screen makes first.
     */
    fun pickFromLibrary(file: File) {
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("相册").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("相册")[0].performClick()
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val shadow = shadowOf(activity)
            // Drains the activities started for a result in order, skipping earlier ones such as
            // the permission request, until a GET_CONTENT one appears. If none is queued, the
            // sequence ends on null and first throws NoSuchElementException.
            val picker = generateSequence { shadow.nextStartedActivityForResult }
                .first { it.intent.action == Intent.ACTION_GET_CONTENT }
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }
}

/** A white PNG with [lines] printed large in black, one per row, as a photo of a page or a sheet. */
fun printedPng(vararg lines: String): ByteArray {
    // Headless AWT lets the image be drawn without a display.
    System.setProperty("java.awt.headless", "true")
    // Each line gets a 160 px row plus an 80 px margin, so two lines give a 900×400 image.
    val image = BufferedImage(900, 160 * lines.size + 80, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().run {
        color = Color.WHITE
        fillRect(0, 0, image.width, image.height)
        color = Color.BLACK
        font = Font(Font.SANS_SERIF, Font.BOLD, 80)
        // Baselines fall at 130, 290, 450 and so on, one per row.
        lines.forEachIndexed { i, line -> drawString(line, 60, 130 + 160 * i) }
        dispose()
    }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** [printedPng] as a file in the "photo library". */
fun printedPicture(vararg lines: String): File =
    File.createTempFile("printed", ".png").apply { deleteOnExit(); writeBytes(printedPng(*lines)) }
