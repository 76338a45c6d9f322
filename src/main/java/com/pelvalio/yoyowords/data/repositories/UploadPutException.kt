package com.pelvalio.yoyowords.data.repositories

/**
 * 直传对象存储失败，携带 HTTP 状态码与响应片段。
 */
class UploadPutException(
    val httpStatus: Int,
    val responseSnippet: String,
) : Exception("直传对象存储失败 HTTP $httpStatus $responseSnippet")
