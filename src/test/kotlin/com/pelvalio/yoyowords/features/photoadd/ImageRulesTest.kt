/*
 * Checks the photo-add image rules without any UI: the byte-size gate in ImageSourceLogic, and
 * UploadJpegCompressor, which refuses bytes it cannot decode and scales large pictures down to
 * JPEG.
 */
package com.pelvalio.yoyowords.features.photoadd

import com.pelvalio.yoyowords.YoyoTestRunner
import com.pelvalio.yoyowords.features.photoadd.imagesource.ImageSourceLogic
import com.pelvalio.yoyowords.features.photoadd.imagesource.UploadJpegCompressor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(YoyoTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageRulesTest {

    /**
     * Encodes a blank RGB image of the given size as PNG with ImageIO, so the compressor gets
     * real, decodable input.
     */
    private fun png(width: Int, height: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    @Test
    fun oversizedOrUnreadablePicturesAreRefusedOthersShrunkToJpeg() {
        // Size: 1 byte up to 10 MB.
        assertTrue(ImageSourceLogic.isAcceptableSize(ImageSourceLogic.MAX_UPLOAD_BYTES))
        assertFalse(ImageSourceLogic.isAcceptableSize(ImageSourceLogic.MAX_UPLOAD_BYTES + 1))
        assertFalse(ImageSourceLogic.isAcceptableSize(0))

        // Bytes that are no picture are refused; a large picture becomes a JPEG of at most 1280 px.
        assertNull(UploadJpegCompressor.compress("%PDF-1.7 not a picture".toByteArray()))
        val jpeg = UploadJpegCompressor.compress(png(3000, 2000))!!
        // The long side is scaled to 1280 and the other side keeps the ratio: 2000 × 1280 / 3000 =
        // 853.3, which comes out as 853.
        assertEquals(1280 to 853, jpeg.width to jpeg.height)
        // FF D8 is the start-of-image marker that every JPEG file begins with.
        assertEquals(0xFF.toByte(), jpeg.bytes[0])
        assertEquals(0xD8.toByte(), jpeg.bytes[1])
    }
}
