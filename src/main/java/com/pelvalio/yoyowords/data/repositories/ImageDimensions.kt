/*
 * Holds an image's width and height as two integers.
 */
package com.pelvalio.yoyowords.data.repositories

data class ImageDimensions(
    val width: Int,
    val height: Int,
)
