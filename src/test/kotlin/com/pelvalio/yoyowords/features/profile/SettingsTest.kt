/*
 * Changes two learning preferences on the settings screen and waits until the server holds the new
 * retention preset. It then builds a fresh SettingsViewModel to check that the preset comes back
 * from the server and the switched-off example field from local prefs.
 */
package com.pelvalio.yoyowords.features.profile

import android.os.Looper
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.data.models.LearningBackField
import com.pelvalio.yoyowords.data.models.RetentionPreset
import com.pelvalio.yoyowords.features.settings.SettingsViewModel
import com.pelvalio.yoyowords.services.PrefsSettingsStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {

    @Test
    fun learningPreferencesStayLocallyAndReachTheServer() {
        launchSignedIn()
        click("我的")
        click("应用设置")
        click("学习设置")
        waitFor("密集").performScrollTo().performClick()
        // Tapping 例句 switches it off, which is why the final assertion expects EXAMPLE to be
        // absent.
        waitFor("例句").performScrollTo().performClick()
        compose.waitUntil(30_000) {
            runBlocking { container.profileRepository.fetchPreferences() }.retentionPreset == RetentionPreset.Intensive
        }

        // As a relaunch builds them: a new store reads what was saved, and the screen's view model
        // takes the preset from the server.
        val relaunched = SettingsViewModel(PrefsSettingsStore(ApplicationProvider.getApplicationContext()), container.profileRepository)
        compose.waitUntil(30_000) {
            // Idling the main looper lets the view model's loading work run between checks.
            shadowOf(Looper.getMainLooper()).idle()
            relaunched.state.value.retentionPreset == RetentionPreset.Intensive
        }
        assertFalse(LearningBackField.EXAMPLE in relaunched.state.value.learning)
    }
}
