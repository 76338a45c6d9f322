package com.pelvalio.yoyowords.data.network

import com.pelvalio.yoyowords.data.models.LearningHomeSummaryDto
import retrofit2.http.GET

/** 学习首页 summary */
interface LearningHomeApi {
    /** `GET /learning/home` */
    @GET("learning/home")
    suspend fun fetchHome(): LearningHomeSummaryDto
}
