package com.pelvalio.yoyowords.data.models

/** 开始听写的载荷. */
data class DictationStartPayload(
    val sessionId: String,
    val words: List<DictationWord>
)
