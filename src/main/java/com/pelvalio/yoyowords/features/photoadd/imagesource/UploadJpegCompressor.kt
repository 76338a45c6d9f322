/*
 * Shrinks encoded image bytes for upload: a bounds-only decode picks a power-of-two sample size,
 * the sampled bitmap is scaled to a longest side of at most 1280 px, and the result is re-encoded
 * as JPEG at quality 70; any failure returns null.
 */
package com.pelvalio.yoyowords.features.photoadd.imagesource

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream

import kotlin.math.roundToInt

/**
 * 上传前的 JPEG 压缩。
 *
 * 用 [BitmapFactory.Options.inSampleSize] 控制采样，避免大图全量解码占内存。
 * 纯函数 [sampleSizeFor]/[targetDimensions] 单独抽出。
 */
internal object UploadJpegCompressor {
    /** 上传 JPEG 质量。 */
    const val JPEG_QUALITY = 70

    /** 上传最长边上限 1280px。 */
    const val MAX_DIMENSION = 1280

    /**
     * 计算使采样后最长边不低于 [maxDim] 的最大 2 的幂采样率 (1/2/4/8...),供 inSampleSize 使用。
     * 例:3000px 边长、maxDim=1280 -> 返回 2 (解码为 1500px,后再精确缩放到 1280)。
     */
    fun sampleSizeFor(width: Int, height: Int, maxDim: Int = MAX_DIMENSION): Int {
        // For 6000x4000, halving gives 3000 (size 2), then 1500 (size 4), then 750, which is below
        // 1280, so 4 is returned; any longest side under 2560 returns 1.
        var size = 1
        var long = maxOf(width, height)
        while (true) {
            long /= 2
            if (long < maxDim) return size
            size *= 2
        }
    }

    /**
     * 计算将最长边缩放到不超过 [maxDim](仅缩小、不放大)后的目标尺寸。
     * 已在上限内的图不放大,原样返回。
     */
    fun targetDimensions(width: Int, height: Int, maxDim: Int = MAX_DIMENSION): Pair<Int, Int> {
        val long = maxOf(width, height)
        if (long <= maxDim) return width to height
        // For 1500x1000, the scale is 1280/1500, which gives 1280x853 after rounding.
        val scale = maxDim.toFloat() / long.toFloat()
        // coerceAtLeast keeps very thin images valid: for 5000x1 the short side would round to 0,
        // so it becomes 1.
        val w = (width * scale).roundToInt().coerceAtLeast(1)
        val h = (height * scale).roundToInt().coerceAtLeast(1)
        return w to h
    }

    /**
     * 把原始字节压缩为尺寸 <= [MAX_DIMENSION]、质量 [JPEG_QUALITY] 的 JPEG。
     * 解码/编码失败返回 null;成功返回压缩后字节与尺寸。
     */
    fun compress(data: ByteArray): CompressedJpeg? {
        // 先取尺寸决定采样率,避免全量解码大图
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        // A zero or negative size means the header could not be read.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        val opts = BitmapFactory.Options().apply {
            inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight)
        }
        val sampled: Bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, opts) ?: return null

        val (tw, th) = targetDimensions(sampled.width, sampled.height)
        val scaled = if (tw == sampled.width && th == sampled.height) {
            sampled
        } else {
            Bitmap.createScaledBitmap(sampled, tw, th, /* filter = */ true)
        }

        val out = ByteArrayOutputStream()
        val ok = scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)

        // 释放中间 Bitmap
        if (scaled !== sampled) sampled.recycle()
        scaled.recycle()

        // This check comes after recycling, so the bitmaps are freed on failure too.
        if (!ok) return null
        return CompressedJpeg(out.toByteArray(), tw, th)
    }
}
