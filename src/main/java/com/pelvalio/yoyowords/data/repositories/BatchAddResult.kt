package com.pelvalio.yoyowords.data.repositories

/** App-facing result of a batch add: how many words were added and how many skipped. */
data class BatchAddResult(val added: Int, val skipped: Int)
