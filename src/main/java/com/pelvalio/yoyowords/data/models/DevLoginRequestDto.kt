/*
 * Serializable request body whose appleSub defaults to null, so it can be built without arguments.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DevLoginRequestDto(
    val appleSub: String? = null,
)
