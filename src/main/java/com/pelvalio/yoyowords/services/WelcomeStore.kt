package com.pelvalio.yoyowords.services

/**
 * 首启欢迎页已读标记。
 */
interface WelcomeStore {
    /** 是否已看过欢迎页。 */
    fun hasSeenWelcome(): Boolean

    /** 记录已看过。 */
    fun markSeen()

    /** 重置。 */
    fun reset()
}
