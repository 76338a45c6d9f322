/*
 * Serializable request body holding one status string, which this class passes along without any
 * check on its value.
 */
package com.pelvalio.yoyowords.data.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateStatusBody(val status: String)
