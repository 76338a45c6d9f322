/*
 * Runs the photo recognition flow on a picture of printed words placed in the photo library. From
 * the home entry, recognized words go into an existing book and into a book made along the way.
 * From the dictation entry, the same words feed the spelling, dictation and short-essay screens.
 * Book contents are checked through the repository, not on screen.
 */
package com.pelvalio.yoyowords.features.photoadd

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso.pressBack
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.printedPicture
import com.pelvalio.yoyowords.data.models.WordListSort
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoAddTest : AppTest() {

    private val printed = listOf("apple", "garden", "tiger", "window", "music")

    /** A page of the printed words, saved in the photo library. */
    private fun printedWordsPicture(): File = printedPicture(*printed.toTypedArray())

    /**
     * Lists a book's headwords alphabetically, up to 50, so assertions compare sorted lists
     * whatever order the words were added in.
     */
    private fun headwordsOf(bookId: String) = runBlocking {
        container.wordBookRepository.fetchAllWords(bookId, WordListSort.ALPHA, null, 50).items.map { it.headword }
    }

    @Test
    fun recognizedWordsGoIntoAnExistingBookAndANewOne() {
        launchSignedIn()
        // The book is made before the photo flow opens, so it already exists when the add dialog
        // lists books.
        val existing = runBlocking {
            container.wordBookRepository.create(CreateWordBookRequest(name = "课本单词", dailyTarget = 10, startNow = true))
        }
        waitFor("AI 拍照识别").performScrollTo().performClick()
        pickFromLibrary(printedWordsPicture())
        waitFor("识别完成，共 5 个词")
        waitFor("n. 苹果")

        // Every printed word is in the dictionary, so all start selected; "apple" is left out.
        click("apple")
        compose.onAllNodesWithText("加入单词本")[0].performClick() // the tab
        compose.onAllNodesWithText("加入单词本")[1].performClick() // its action
        click("课本单词")
        // The button's count reads 4 because apple was deselected from the five recognized words.
        click("加入单词本（4）")
        waitFor("识别完成，共 5 个词")
        // The ALPHA sort puts the expected list in alphabetical order, not the order printed on
        // the page.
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
        // Adding to the new book can finish after the results screen returns, so the test polls
        // until the book has words before comparing.
        compose.waitUntil(30_000) { headwordsOf(created.id).isNotEmpty() }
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
        // Matches any text containing /5, the total of five words, whatever the current position
        // is.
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
        // The generated essay lists every printed word among its new words.
        printed.forEach { waitFor(it) }
        waitFor("A Day with New Words")
    }
}
