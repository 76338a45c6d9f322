/*
 * Declares a suspend fetch of the learning home summary.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.LearningHomeSummary

interface LearningHomeRepository {
    suspend fun fetchHome(): LearningHomeSummary
}
