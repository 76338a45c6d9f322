/*
 * Marks an update field as kept unchanged, set to a value, or cleared.
 */
package com.pelvalio.yoyowords.data.models

sealed class OptionalField<out T> {
    data object Unchanged : OptionalField<Nothing>()
    data class Set<T>(val value: T) : OptionalField<T>()
    data object Clear : OptionalField<Nothing>()
}
