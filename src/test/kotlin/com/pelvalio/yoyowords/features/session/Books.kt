package com.pelvalio.yoyowords.features.session

import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.models.CreateWordBookRequest
import kotlinx.coroutines.runBlocking

/** A book named [name] holding [headwords], made through the app's repository; returns its id. */
internal fun AppTest.bookWith(name: String, vararg headwords: String): String = runBlocking {
    val book = container.wordBookRepository.create(CreateWordBookRequest(name = name, dailyTarget = 10, startNow = true))
    container.wordBookRepository.addWordsBatch(book.id, headwords.toList(), null)
    book.id
}

/** Opens the book [bookName] from the 单词本 tab and taps its entry or study mode tile [mode] (scrolled into view). */
internal fun AppTest.openMode(bookName: String, mode: String) {
    click("单词本")
    click(bookName)
    waitFor(mode).performScrollTo().performClick()
}
