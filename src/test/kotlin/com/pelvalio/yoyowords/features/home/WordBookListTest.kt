/*
 * Drives the word book tab against books created through the repository. Pinning reorders the
 * list, the search field filters rows, the status filter survives a tab switch, and coming back
 * from photo add refetches the list. List rows are told apart from the featured card by their 置顶
 * action. Their vertical screen positions are compared to read list order, and each step is
 * cross-checked with fetchList.
 */
package com.pelvalio.yoyowords.features.home

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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

    /**
     * Finds the button labelled [action] inside any node that shows [book]. The featured card has
     * no 置顶, so for that label only the list row matches.
     */
    private fun rowAction(book: String, action: String) =
        compose.onNode(hasText(action) and hasAnyAncestor(hasText(book)))

    /** Where the list row of [book] (the one with its own actions) sits on screen. */
    private fun top(book: String) =
        compose.onNode(row(book)).fetchSemanticsNode().positionInRoot.y

    /** The list row of [book]: the featured card has no pin action. */
    private fun row(book: String) = hasText(book) and hasAnyDescendant(hasText("置顶"))

    private fun serverList() = runBlocking { container.wordBookRepository.fetchList().items }

    @Test
    fun listPinsSearchesAndRefreshesOnReturn() {
        launchSignedIn()
        bookWith("四级词汇", "apple")
        bookWith("六级词汇", "tiger")
        // The two names are taken in the server's own order, so the test does not depend on which
        // book was created first.
        val (first, second) = serverList().map { it.name }
        click("单词本")
        waitFor(first)

        // The list shows no pin state of its own: a pinned book comes first and is the featured one.
        rowAction(second, "置顶").performClick()
        // A smaller y is higher on screen, so this waits until the pinned book's row sits above
        // the other.
        compose.waitUntil(30_000) { top(second) < top(first) }
        val pinned = runBlocking { container.wordBookRepository.fetchList() }
        assertEquals(second, pinned.featured?.name)
        assertEquals(listOf(second, first), pinned.items.map { it.name })

        // Typing part of a name leaves only the matching rows; a query that matches none says so.
        compose.onNode(hasSetTextAction()).performTextInput(first.take(1))
        // The query is the first character of [first], so [second]'s row goes away only if that
        // character is not in its name.
        compose.waitUntil(30_000) { compose.onAllNodes(row(second)).fetchSemanticsNodes().isEmpty() }
        compose.onNode(row(first)).assertExists()
        // The 正在学习 card still opens its book while the search hides that book's row.
        click("正在学习")
        waitFor("学习模式")
        waitFor(second)
        pressBack()
        waitFor(first)
        compose.onNode(hasSetTextAction()).performTextReplacement("七级")
        waitFor("没有找到「七级」")
        compose.onNode(hasSetTextAction()).performTextClearance()
        waitFor(first)

        // The filter lives in the tab's view model: another tab's visit keeps it.
        click("已暂停 0")
        waitFor("该分类下没有单词本")
        click("学习")
        click("单词本")
        waitFor("该分类下没有单词本")

        // Back from adding by photo, the list shows a book made meanwhile.
        click("拍照添加")
        // The album button's content description shows that the photo screen is up before a book
        // is created behind it.
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("相册").fetchSemanticsNodes().isNotEmpty() }
        // The book is made straight through the repository, so only a refetch when the list comes
        // back can show it.
        runBlocking { container.wordBookRepository.create(CreateWordBookRequest(name = "拍照生词", dailyTarget = 10, startNow = false)) }
        pressBack()
        waitFor("拍照生词")
    }
}
