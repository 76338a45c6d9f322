/*
 * Maps short exam-tag codes to readable labels and passes unknown tags through unchanged.
 */
package com.pelvalio.yoyowords.data.models

object WordTagLabel {
    private val dictionary = mapOf(
        "zk" to "中考",
        "gk" to "高考",
        "ky" to "考研",
        "cet4" to "四级",
        "cet6" to "六级",
        "toefl" to "托福",
        "ielts" to "雅思",
        "gre" to "GRE",
        "tem4" to "专四",
        "tem8" to "专八",
        "ot" to "牛津3000",
    )

    fun display(rawTag: String?): String? {
        val tag = rawTag?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // Null or blank input gives null. Lookup ignores case, so " CET4 " trims to CET4 and maps
        // through cet4. An unknown tag comes back trimmed but otherwise as is.
        return dictionary[tag.lowercase()] ?: tag
    }
}
