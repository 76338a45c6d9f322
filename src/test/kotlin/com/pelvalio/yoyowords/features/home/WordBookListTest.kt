package com.pelvalio.yoyowords.features.home

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

// A phone-sized screen, so the lazy list composes both book rows under the featured card.
@Config(qualifiers = "w411dp-h891dp")
class WordBookListTest : AppTest() {

    private fun rowAction(book: String, action: String) =
        compose.onNode(hasText(action) and hasAnyAncestor(hasText(book)))

    /** Where the list row of [book] (the one with its own actions) sits on screen. */
    private fun top(book: String) =
        compose.onNode(hasText(book) and hasAnyDescendant(hasText("删除"))).fetchSemanticsNode().positionInRoot.y

    private fun serverList() = runBlocking { container.wordBookRepository.fetchList().items }

    @Test
    fun listPinsDeletesAndRefreshesOnReturn() {
        launchSignedIn()
        bookWith("四级词汇", "apple")
        bookWith("六级词汇", "tiger")
        val (first, second) = serverList().map { it.name }
        click("单词本")
        waitFor(first)

        // The list shows no pin state of its own: a pinned book comes first and is the featured one.
        rowAction(second, "置顶").performClick()
        compose.waitUntil(30_000) { top(second) < top(first) }
        val pinned = runBlocking { container.wordBookRepository.fetchList() }
        assertEquals(second, pinned.featured?.name)
        assertEquals(listOf(second, first), pinned.items.map { it.name })

        rowAction(first, "删除").performClick()
        compose.onNode(hasText("删除") and hasAnyAncestor(isDialog())).performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText(first).fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf(second), serverList().map { it.name })

        // The filter lives in the tab's view model: another tab's visit keeps it.
        click("已暂停 0")
        waitFor("该分类下没有单词本")
        click("学习")
        click("单词本")
        waitFor("该分类下没有单词本")

        // Back from adding by photo, the list shows a book made meanwhile.
        click("拍照添加")
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("相册").fetchSemanticsNodes().isNotEmpty() }
        runBlocking { container.wordBookRepository.create(CreateWordBookRequest(name = "拍照生词", dailyTarget = 10, startNow = false)) }
        pressBack()
        waitFor("拍照生词")
    }
}
