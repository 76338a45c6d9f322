/*
 * Runs the app's first launch once against the test API server and records it for a person to
 * read. It launches MainActivity with no sign-in setup, prints every text in the Compose semantics
 * tree, then renders the window into a PNG. It asserts nothing, so it fails only when a step
 * throws.
 */
package com.pelvalio.yoyowords

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The start as users run it here (README: `mvn -B test -Dtest=AppStart`): the replacement server and the
 * stand-ins of stubs/, then MainActivity launched by Robolectric with the setting pointing at the server.
 * Prints what the first screen shows and saves a screenshot of it as target/start-screen.png. The
 * default test run leaves it out (pom.xml).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun start() {
        println("API server: ${server.baseUrl}")
        launch()
        compose.waitForIdle()
        // Walks the tree one level at a time: each step maps a level to all its children, an empty
        // level becomes null and ends the sequence, and flatten yields the nodes breadth-first.
        compose.onRoot().fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }
                .flatten()
                .mapNotNull { it.config.getOrNull(SemanticsProperties.Text) }
                .forEach { texts -> texts.forEach { println("  ${it.text}") } }
        }
        // The yoyowords.screenshot system property overrides the output path.
        val file = File(System.getProperty("yoyowords.screenshot", "target/start-screen.png"))
        file.parentFile?.mkdirs()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The size comes from the decor view, so the view must already be laid out with a
            // nonzero size, or createBitmap throws.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: ${file.absolutePath}")
    }
}
