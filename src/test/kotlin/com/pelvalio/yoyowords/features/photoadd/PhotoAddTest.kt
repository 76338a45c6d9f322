package com.pelvalio.yoyowords.features.photoadd

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso.pressBack
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.WordListSort
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoAddTest : AppTest() {

    private val printed = listOf("apple", "garden", "tiger", "window", "music")

    /** A page of large black printed words on white, as the user's photo library holds it. */
    private fun printedWordsPicture(): File {
        System.setProperty("java.awt.headless", "true")
        val image = BufferedImage(800, 120 * printed.size + 60, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run {
            color = Color.WHITE
            fillRect(0, 0, image.width, image.height)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.BOLD, 72)
            printed.forEachIndexed { i, word -> drawString(word, 60, 110 + 120 * i) }
            dispose()
        }
        return File.createTempFile("printed-words", ".png").apply { deleteOnExit(); ImageIO.write(image, "png", this) }
    }

    /** Answers the system picker (GetContent, any image) with [file] once the app has opened it. */
    private fun pickFromLibrary(file: File) {
        compose.waitUntil(10_000) {
            var opened = false
            scenario.onActivity { opened = shadowOf(it).peekNextStartedActivityForResult() != null }
            opened
        }
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    private fun headwordsOf(bookId: String) = runBlocking {
        container.wordBookRepository.fetchAllWords(bookId, WordListSort.ALPHA, null, 50).items.map { it.headword }
    }

    @Test
    fun recognizedWordsGoIntoAnExistingBookAndANewOne() {
        launchSignedIn()
        val existing = runBlocking {
            container.wordBookRepository.create(CreateWordBookRequest(name = "课本单词", dailyTarget = 10, startNow = true))
        }
        waitFor("AI 拍照识别").performScrollTo().performClick()
        compose.onNodeWithContentDescription("相册").performClick()
        pickFromLibrary(printedWordsPicture())
        waitFor("识别完成，共 5 个词")
        waitFor("n. 苹果")

        // Every printed word is in the dictionary, so all start selected; "apple" is left out.
        click("apple")
        compose.onAllNodesWithText("加入单词本")[0].performClick() // the tab
        compose.onAllNodesWithText("加入单词本")[1].performClick() // its action
        click("课本单词")
        click("加入单词本（4）")
        waitFor("识别完成，共 5 个词")
        assertEquals(listOf("garden", "music", "tiger", "window"), headwordsOf(existing.id))

        // Back on the results: "apple" and "garden" go into a book made on the way.
        click("apple")
        click("garden")
        compose.onAllNodesWithText("加入单词本")[1].performClick()
        click("新建单词本")
        compose.onAllNodesWithText("新建单词本")[1].performClick()
        waitFor("单词本名称")
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("拍照生词")
        click("创建单词本")
        waitFor("识别完成，共 5 个词")
        val created = runBlocking { container.wordBookRepository.fetchList().items }.single { it.name == "拍照生词" }
        compose.waitUntil(10_000) { headwordsOf(created.id).isNotEmpty() }
        assertEquals(listOf("apple", "garden"), headwordsOf(created.id))
    }

    @Test
    fun dictationOriginGoesOnToSpellingDictationAndEssay() {
        launchSignedIn()
        click("听写")
        click("相册导入")
        pickFromLibrary(printedWordsPicture())
        waitFor("识别完成，共 5 个词")
        waitFor("n. 苹果")

        click("拼写")
        click("开始拼写")
        waitFor("请拼写出对应的英文单词")
        waitFor("/5", substring = true)
        pressBack()

        click("听写")
        click("开始听写")
        waitFor("拍照听写")
        waitFor("1 / 5")
        pressBack()

        click("短文 AI")
        click("生成短文")
        waitFor("本文生词")
        printed.forEach { waitFor(it) }
        waitFor("A Day with New Words")
    }
}
