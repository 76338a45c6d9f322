/*
 * Click callback bound to one book: each call passes that book's id to vm.pickBook.
 */
package com.pelvalio.yoyowords.features.photoadd

import com.pelvalio.yoyowords.data.models.WordBookListItem

private class PickBookClick(val vm: PhotoAddViewModel, val book: WordBookListItem) : () -> Unit {
    override fun invoke() { vm.pickBook(book.id) }
}
