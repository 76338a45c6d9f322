package com.pelvalio.yoyowords.data

import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** A white PNG with [lines] printed large in black, one per row, as a photo of a page or a sheet. */
fun printedPng(vararg lines: String): ByteArray {
    System.setProperty("java.awt.headless", "true")
    val image = BufferedImage(900, 160 * lines.size + 80, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().run {
        color = Color.WHITE
        fillRect(0, 0, image.width, image.height)
        color = Color.BLACK
        font = Font(Font.SANS_SERIF, Font.BOLD, 80)
        lines.forEachIndexed { i, line -> drawString(line, 60, 130 + 160 * i) }
        dispose()
    }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
