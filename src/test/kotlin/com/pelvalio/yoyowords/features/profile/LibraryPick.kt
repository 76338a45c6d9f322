package com.pelvalio.yoyowords.features.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.pelvalio.yoyowords.AppTest
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A small picture the test draws (needs native graphics), saved as PNG in the "photo library". */
internal fun drawnPicture(): File {
    val bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(80, 140, 220)) }
    return File.createTempFile("picked", ".png").apply {
        deleteOnExit()
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** On PhotoCaptureScreen: taps 相册 and answers the system picker (GetContent, images) with [file]. */
internal fun AppTest.pickFromLibrary(file: File) {
    compose.onNodeWithContentDescription("相册").performClick()
    compose.waitUntil(10_000) {
        var opened = false
        scenario.onActivity { opened = shadowOf(it).peekNextStartedActivityForResult() != null }
        opened
    }
    scenario.onActivity { activity ->
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}
