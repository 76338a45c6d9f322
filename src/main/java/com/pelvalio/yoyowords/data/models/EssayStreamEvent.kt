/*
 * Closed set of stream events: essay metadata, text chunks, completion with an approximate word
 * count, or an error code and message.
 */
package com.pelvalio.yoyowords.data.models

/// Events of a streamed essay generation.
sealed interface EssayStreamEvent {
    data class Meta(val essayId: String, val level: String) : EssayStreamEvent
    data class Delta(val text: String) : EssayStreamEvent
    data class Done(val approxWordCount: Int) : EssayStreamEvent
    data class Error(val code: String, val message: String) : EssayStreamEvent
}
