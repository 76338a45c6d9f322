/*
 * Loads all legal documents once and keeps the mapped list in memory. The Mutex makes concurrent
 * callers wait, so only one fetch runs at a time.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.LegalApi
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 法律文档远程仓库：成功后整表缓存。
 *
 * 同一实例内重复抓取复用内存缓存。
 */
class RemoteLegalDocumentsRepository(client: ApiClient) : LegalDocumentsRepository {

    private val api = client.create(LegalApi::class.java)
    private val mutex = Mutex()
    private var cache: List<LegalDocument>? = null

    override suspend fun fetchAll(): List<LegalDocument> = mutex.withLock {
        // A failed fetch throws before cache is assigned, so the next call retries the request.
        cache?.let { return it }
        val mapped = api.documents().toDomain()
        cache = mapped
        return mapped
    }
}
