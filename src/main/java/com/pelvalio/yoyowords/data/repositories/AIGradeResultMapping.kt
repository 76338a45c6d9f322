package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.AIGradeResult
import com.pelvalio.yoyowords.data.models.DictationReport

/** `AIGradeResult → DictationReport`: aggregate + mistakes + AI analysis. */
fun AIGradeResult.toReport(sessionId: String, aiAnalysis: String? = null): DictationReport =
    DictationReport(
        sessionId = sessionId,
        totalCount = totalCount,
        correctCount = correctCount,
        accuracyPercent = accuracyPercent,
        durationSec = durationSec,
        improvementVsLastPercent = improvementVsLastPercent,
        mistakes = mistakes.map { it.toModel() },
        aiAnalysis = aiAnalysis,
    )
