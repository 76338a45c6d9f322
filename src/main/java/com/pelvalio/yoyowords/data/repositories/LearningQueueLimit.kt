package com.pelvalio.yoyowords.data.repositories

/**
 * 队列最大拉取条数：1000。
 */
const val LEARNING_MAX_QUEUE_FETCH: Int = 1000
