package com.pelvalio.yoyowords.features.photoadd.imagesource

/**
 * 压缩后的 JPEG 结果:[bytes] 为编码数据,[width] / [height] 为压缩后的实际尺寸。
 */
internal class CompressedJpeg(
    val bytes: ByteArray,
    val width: Int,
    val height: Int,
)
