package com.pelvalio.yoyowords.features.wordbook

import java.util.UUID

/**
 * 触发 AI 短文的一次入参：生词单快照与唯一 id。
 */
data class EssayLaunch(val headwords: List<String>, val id: String = UUID.randomUUID().toString())
