package com.pelvalio.yoyowords.data.repositories

/** 开始拼写的载荷. */
data class SpellingStartPayload(val sessionId: String)
