/*
 * Reads the text from either segment variant through an exhaustive when over both sealed subtypes.
 */
package com.pelvalio.yoyowords.data.models

internal val EssayDraft.Segment.text: String
    get() = when (this) {
        is EssayDraft.Segment.Normal -> text
        is EssayDraft.Segment.Highlight -> text
    }
