/*
 * Groups a dictation session's status, source, words and report, where wordBookId and report may
 * be null.
 */
package com.pelvalio.yoyowords.data.models

data class DictationSessionDetailPayload(
    val sessionId: String,
    val status: DictationStatus,
    val title: String,
    val source: DictationSource,
    val wordBookId: String?,
    val words: List<DictationWord>,
    val report: DictationReport?
)
