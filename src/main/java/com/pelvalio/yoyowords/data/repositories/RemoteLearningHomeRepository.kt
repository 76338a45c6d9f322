package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.LearningHomeSummary
import com.pelvalio.yoyowords.data.models.toDomain
import com.pelvalio.yoyowords.data.network.ApiClient
import com.pelvalio.yoyowords.data.network.LearningHomeApi

/** 学习首页概览远程仓库。 */
class RemoteLearningHomeRepository(client: ApiClient) : LearningHomeRepository {

    private val api = client.create(LearningHomeApi::class.java)

    /**
     * No caching here: every call makes a network request and maps the response to the domain
     * summary.
     */
    override suspend fun fetchHome(): LearningHomeSummary = api.fetchHome().toDomain()
}
