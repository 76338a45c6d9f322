/*
 * Keeps the session in one nullable field; write replaces it, clear nulls it, read returns it.
 */
package com.pelvalio.yoyowords.services

/** 测试 / Preview 用的内存实现。重启后不保留，仅进程内 / 单测可用。 */
class InMemorySessionStore : SessionStore {
    private var value: AuthSession? = null

    override fun read(): AuthSession? = value

    override fun write(session: AuthSession) {
        value = session
    }

    override fun clear() {
        value = null
    }
}
