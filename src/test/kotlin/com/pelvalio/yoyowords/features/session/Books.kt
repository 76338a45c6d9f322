/*
 * A navigation helper shared by the session tests: it goes to a book's page and starts one of its
 * modes.
 */
package com.pelvalio.yoyowords.features.session

import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.pelvalio.yoyowords.AppTest

/** Opens the book [bookName] from the 单词本 tab and taps its entry or study mode tile [mode] (scrolled into view). */
internal fun AppTest.openMode(bookName: String, mode: String) {
    click("单词本")
    click(bookName)
    waitFor(mode).performScrollTo().performClick()
}
