/*
 * Picks one of four toast messages by which of added and skipped are zero.
 */
package com.pelvalio.yoyowords.features.photoadd

internal object PhotoAddToast {
    fun text(bookName: String, added: Int, skipped: Int): String = when {
        added == 0 && skipped == 0 -> "未加入新单词"
        // This runs only after the both-zero case, so skipped is nonzero here.
        added == 0 -> "「$bookName」已包含这些单词，未重复加入"
        skipped == 0 -> "已加入「$bookName」 $added 个生词"
        else -> "已加入「$bookName」 $added 个生词，$skipped 个已存在"
    }
}
