/*
 * Serializable defaults for new word books; the photo-add choice is stored as a raw string and
 * turned back into PhotoAddDefault on every read.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class WordBookSettings(
    val newBookDefaultDailyTarget: Int = 10,
    val photoAddDefaultRaw: String = PhotoAddDefault.ASK_EVERY_TIME.raw
) {
    val photoAddDefault: PhotoAddDefault
        get() = PhotoAddDefault.fromRaw(photoAddDefaultRaw)

    companion object {
        // Daily target options; the default target of 10 is the first entry.
        val dailyTargetChoices = listOf(10, 20, 40)
    }
}
