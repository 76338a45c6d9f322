/*
 * Holds item counts for five memory levels and derives their total and a fixed-order list of
 * level–count pairs.
 */
package com.pelvalio.yoyowords.data.models

data class MasteryBreakdown(
    val mastered: Int,
    val solid: Int,
    val familiar: Int,
    val glimpsed: Int,
    val unknown: Int
) {

    data class Segment(
        val level: MemoryLevel,
        val count: Int
    )

    /**
     * Sums all five counts, e.g. 2, 3, 0, 1, 4 gives 10.
     */
    val total: Int
        get() = mastered + solid + familiar + glimpsed + unknown

    /**
     * Built anew on each read: five segments, zero counts included, Mastered first, Unknown last.
     */
    val orderedSegments: List<Segment>
        get() = listOf(
            Segment(MemoryLevel.Mastered, mastered),
            Segment(MemoryLevel.Solid, solid),
            Segment(MemoryLevel.Familiar, familiar),
            Segment(MemoryLevel.Glimpsed, glimpsed),
            Segment(MemoryLevel.Unknown, unknown)
        )
}
