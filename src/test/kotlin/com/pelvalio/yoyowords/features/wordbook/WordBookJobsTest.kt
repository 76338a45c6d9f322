/*
 * Runs Robolectric Compose tests of the word book screens: create and edit, the detail's entries,
 * pause, resume and delete, the all-words list, search, manual add and the preset shelf. Books are
 * mostly made straight through the app's WordBookRepository and checked back through it, while the
 * UI is driven by clicks and text input. Blocks passed to server.holdingAnswers, followed by
 * awaitAnswers, check that replies arriving after the user moved on change nothing. The last test
 * drives AllWordsListViewModel directly, with a repository whose alphabetical page waits on a
 * CompletableDeferred.
 */
package com.pelvalio.yoyowords.features.wordbook

import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewModelScope
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import com.pelvalio.yoyowords.data.models.WordBookStatus
import com.pelvalio.yoyowords.data.models.WordListPage
import com.pelvalio.yoyowords.data.models.WordListSort
import com.pelvalio.yoyowords.data.repositories.WordBookRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** Word books made, opened, paused, deleted, listed, searched, filled by hand and taken from the shelf. */
class WordBookJobsTest : AppTest() {

    /**
     * A getter, so every use reads the repository from the current container.
     */
    private val books get() = container.wordBookRepository

    /** A book of the signed-in user with [words] added in order, made through the app's repository. */
    private fun makeBook(name: String, vararg words: String): String = runBlocking {
        // Words are added one by one in vararg order, the order that wordsOf and the oldest-first
        // sort report.
        val id = books.create(CreateWordBookRequest(name = name, dailyTarget = 10, startNow = true)).id
        words.forEach { books.addWord(id, it) }
        id
    }

    /** The words the server holds for [bookId], in the order they were added. */
    private fun wordsOf(bookId: String): List<String> = runBlocking {
        // One page of at most 50 words from no cursor; the books here hold at most five.
        books.fetchAllWords(bookId, WordListSort.OLDEST, null, 50).items.map { it.headword }
    }

    /** Signs in, makes the book through the repository and opens it from the 单词本 tab; returns its id. */
    private fun openBook(name: String, vararg words: String): String {
        launchSignedIn()
        // Made after launchSignedIn, so it belongs to the user who then opens the 单词本 tab.
        val id = makeBook(name, *words)
        click("单词本")
        click(name)
        waitFor("学习模式")
        return id
    }

    /** Clicks [text] once scrolled into view: these screens are taller than Robolectric's window. */
    private fun scrollClick(text: String) = waitFor(text).performScrollTo().performClick()

    /**
     * Goes through the activity's back dispatcher, as a system back press would.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Always the first node that accepts text input.
     */
    private fun textField() = compose.onAllNodes(hasSetTextAction())[0]

    /** Types [text] and pauses, as a user does, past the screens' 250 ms suggestion debounce. */
    private fun type(text: String) {
        textField().performTextInput(text)
        // 300 ms of main-looper time is 50 ms past the 250 ms debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun createAndEditBook() {
        launchSignedIn()
        click("单词本")
        click("新建")
        waitFor("新建单词本")
        textField().performTextClearance()
        // With the name emptied, the create button must stay disabled.
        compose.onNodeWithText("创建单词本").assertIsNotEnabled()
        textField().performTextInput("四级")
        click("创建单词本")
        // The notice covers the bottom of the screen until it times out.
        waitFor("已创建「四级」")
        compose.waitUntil(30_000) { compose.onAllNodesWithText("已创建「四级」").fetchSemanticsNodes().isEmpty() }
        click("四级")
        click("编辑")
        waitFor("编辑单词本")
        textField().performTextReplacement("四级词汇")
        click("保存修改")
        waitFor("学习模式")
        waitFor("四级词汇")
        // single() also asserts the server holds exactly this one book.
        assertEquals("四级词汇", runBlocking { books.fetchList().items.single().name })
    }

    @Test
    fun detailShowsCountsAndLeadsToEachEntry() {
        openBook("八", "apple", "banana")
        waitFor("/ 2 词已学")
        waitFor("2 词")
        // Each entry opens its own screen on this book; back returns to the detail.
        for ((entry, shows) in listOf(
            "全部单词" to "共 2 个单词",
            "手动添加单词" to "输入要添加的单词",
            "新词学习" to "新词学习 · 1/2",
            "词义巩固" to "目前没有需要复习的单词",
            "拼写挑战" to "拼写挑战 · 1/2",
            "听写练习" to "第 1 / 2 遍",
        )) {
            // Each entry lies below the window, hence the scroll; waiting for 学习模式 after back
            // confirms the detail is shown again before the next entry.
            scrollClick(entry)
            waitFor(shows)
            back()
            waitFor("学习模式")
        }
    }

    @Test
    fun detailPausesResumesAndDeletes() {
        val id = openBook("十二", "apple")
        scrollClick("暂停学习")
        waitFor("继续学习")
        back()
        // The filter chips carry counts: the paused book is the one under 已暂停.
        click("已暂停 1")
        click("十二")
        scrollClick("继续学习")
        waitFor("暂停学习")
        // The resume is checked on the server, not only on the button's label.
        assertEquals(WordBookStatus.Learning, runBlocking { books.fetchDetail(id).status })
        back()
        click("学习中 1")
        click("十二")
        // Deleting asks once; cancelling keeps the book.
        scrollClick("删除单词本")
        click("取消")
        scrollClick("删除单词本")
        // Looked up inside the dialog, where the confirming 删除 sits.
        compose.onNode(hasText("删除") and hasAnyAncestor(isDialog())).performClick()
        waitFor("还没有单词本，新建一本或去书架挑选吧")
        assertTrue(runBlocking { books.fetchList().items }.isEmpty())
    }

    @Test
    fun allWordsSortSelectRemoveAndHandOn() {
        val id = openBook("九", "apple", "banana", "book", "pencil", "school")
        scrollClick("全部单词")
        waitFor("共 5 个单词")
        // True when some scrollable list's first child carries the word, so the check reads the
        // row order rather than merely finding the word.
        fun firstRowIs(word: String) = compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes()
            .any { list -> list.children.firstOrNull()?.let(hasText(word)::matches) == true }
        // The count comes with the detail, before the rows load.
        compose.waitUntil(30_000) { firstRowIs("school") }
        // The default order puts school, added last, first; alphabetical order then puts apple
        // first.
        click("最晚添加 ▾")
        click("字母顺序")
        compose.waitUntil(30_000) { firstRowIs("apple") }

        click("多选")
        click("apple")
        click("banana")
        click("移除")
        click("移除 2 个单词")
        waitFor("共 3 个单词")
        // The three words left keep the order they were added in.
        assertEquals(listOf("book", "pencil", "school"), wordsOf(id))

        click("多选")
        click("book")
        click("pencil")
        click("AI 短文")
        // With two words selected the essay is refused; a third word lets it through.
        waitFor("至少选 3 个词才能生成短文")
        click("school")
        click("AI 短文")
        waitFor("3 个生词")
        back()
        click("学习")
        waitFor("新词学习 · 1/3")
    }

    @Test
    fun wordDetailSearchesSpeaksAndAdds() {
        val id = openBook("十", "apple")
        scrollClick("搜索单词")
        waitFor("输入单词查看释义")
        // Two letters are enough for the suggestions to list absorb.
        type("ab")
        click("absorb")
        waitFor("加入单词本")
        // The engine the word screen created last; its init listener is called with SUCCESS by
        // hand before the speak button is pressed.
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        compose.onAllNodes(hasContentDescription("英 发音"))[0].performClick()
        assertEquals("absorb", shadowOf(tts).lastSpokenText)
        click("加入单词本")
        waitFor("已加入")
        // absorb is appended after apple.
        assertEquals(listOf("apple", "absorb"), wordsOf(id))

        // A picked word still loading when the text is cleared doesn't come back over it.
        textField().performTextClearance()
        type("ban")
        waitFor("banana")
        server.holdingAnswers {
            compose.onAllNodesWithText("banana")[0].performClick()
            textField().performTextClearance()
        }
        // The replies are awaited only after the block; the empty-field hint must still show then.
        awaitAnswers()
        compose.onNodeWithText("输入单词查看释义").assertExists()
    }

    @Test
    fun manualAddFromSuggestionsAndDuplicateReported() {
        val id = openBook("十一", "apple")
        scrollClick("手动添加单词")
        type("ban")
        click("banana")
        click("加入单词本")
        waitFor("已加入「十一」")
        assertEquals(listOf("apple", "banana"), wordsOf(id))

        textField().performTextClearance()
        type("app")
        click("apple")
        click("加入单词本")
        // A duplicate is refused with a message, and the server's list stays the same.
        waitFor("这个单词已在本书中")
        assertEquals(listOf("apple", "banana"), wordsOf(id))

        // A picked word still loading when the text is cleared brings no card back.
        textField().performTextClearance()
        type("boo")
        waitFor("book")
        server.holdingAnswers {
            compose.onAllNodesWithText("book")[0].performClick()
            textField().performTextClearance()
        }
        awaitAnswers()
        // No node says book at all: neither the suggestion, gone with the cleared text, nor a
        // card.
        assertTrue(compose.onAllNodesWithText("book").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun presetShelfSubscribeAndFindAmongBooks() {
        launchSignedIn()
        click("单词本")
        click("书架")
        click("四六级 1")
        // The 四六级 tab holds one book; waiting until the primary-school book is gone confirms the
        // tab took effect before the click.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("小学英语核心词").fetchSemanticsNodes().isEmpty() }
        click("四级高频词 · 起步")
        click("订阅并开始学习")
        // The subscribed book opens on its detail with its 20-word count.
        waitFor("/ 20 词已学")
        back()
        waitFor("四级高频词 · 起步")
        val book = runBlocking { books.fetchList().items.single() }
        assertEquals("四级高频词 · 起步", book.name)
        assertEquals(20, book.totalCount)
    }

    @Test
    fun presetClosedWhileItsSubscribeFailsStaysClosed() {
        launchSignedIn()
        click("单词本")
        click("书架")
        // A book of the shelf still without words: subscribing to it fails.
        waitFor("雅思核心词").performScrollTo().performClick()
        val subscribe = waitFor("订阅并开始学习")
        // Subscribe and back both happen while the reply is held; once the failed reply arrives,
        // the preset must not show again.
        server.holdingAnswers {
            subscribe.performClick()
            back()
            compose.waitForIdle()
        }
        awaitAnswers()
        assertTrue(compose.onAllNodesWithText("订阅并开始学习").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun allWordsDropsALateFirstPageOfASortSwitchedAway() {
        launchSignedIn()
        val id = makeBook("十三", "pencil", "apple", "school")
        val alphabetical = CompletableDeferred<Unit>()
        // The app's repository, with the alphabetical first page held back until the test lets it go.
        val held = object : WordBookRepository by books {
            override suspend fun fetchAllWords(bookId: String, sort: WordListSort, cursor: String?, limit: Int): WordListPage {
                // Only the alphabetical fetch waits; oldest-first fetches pass straight through.
                if (sort == WordListSort.ALPHA) alphabetical.await()
                return books.fetchAllWords(bookId, sort, cursor, limit)
            }
        }
        // Built directly with the held repository in place of the app's, starting on the
        // oldest-first sort.
        val vm = AllWordsListViewModel(id, "十三", 3, held, WordListSort.OLDEST)
        // Idles the main looper in each poll so work posted there runs, until the state is Loaded.
        fun loaded() = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value == AllWordsUiState.Loaded }
        vm.loadIfNeeded()
        loaded()

        // Switched away and back before the first answer: the late alphabetical page is dropped.
        vm.setSort(WordListSort.ALPHA)
        // Switching back before the alphabetical page returns asks for oldest-first again, which
        // loads at once.
        vm.setSort(WordListSort.OLDEST)
        loaded()
        // Only now is the alphabetical page released; the main looper and pending answers are then
        // run down.
        alphabetical.complete(Unit)
        shadowOf(Looper.getMainLooper()).idle()
        awaitAnswers()
        // Still oldest-first: pencil, apple, school, not the alphabetical apple, pencil, school.
        assertEquals(listOf("pencil", "apple", "school"), vm.items.value.map { it.headword })
        // Made outside any owner, the view model is never cleared, so its scope is cancelled here.
        vm.viewModelScope.cancel()
    }
}
