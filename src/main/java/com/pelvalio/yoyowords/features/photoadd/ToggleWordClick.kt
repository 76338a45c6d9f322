/*
 * Click callback bound to one recognized word: each call passes that word's id to vm.toggle.
 */
package com.pelvalio.yoyowords.features.photoadd

import com.pelvalio.yoyowords.data.models.RecognizedWord

private class ToggleWordClick(val vm: PhotoAddViewModel, val word: RecognizedWord) : () -> Unit {
    override fun invoke() { vm.toggle(word.id) }
}
