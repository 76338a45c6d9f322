package com.pelvalio.yoyowords.services

/**
 * 会话持久化的注入接缝。
 */
interface SessionStore {
    /** 读取已保存的会话，不存在时返回 null。 */
    fun read(): AuthSession?

    /** 持久化会话。 */
    fun write(session: AuthSession)

    /** 清除所有会话数据。 */
    fun clear()
}
