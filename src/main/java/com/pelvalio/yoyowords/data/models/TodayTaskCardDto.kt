/*
 * Serializable card data for today's study task: total, new and review counts, estimated minutes,
 * a progress value, and a book id that is null when absent.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TodayTaskCardDto(
    val totalCount: Int,
    val newCount: Int,
    val reviewCount: Int,
    val estimatedMinutes: Int,
    val progress: Double,
    val bookId: String? = null,
)
