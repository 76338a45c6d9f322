/*
 * Serializable request body holding the ids of the words to remove.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RemoveWordsBody(
    val wordIds: List<String>
)
