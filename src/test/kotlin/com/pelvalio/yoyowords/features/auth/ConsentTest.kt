package com.pelvalio.yoyowords.features.auth

import com.pelvalio.yoyowords.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class ConsentTest : AppTest() {

    @Test
    fun firstLaunchAsksConsentOnce() {
        launch()
        waitFor("欢迎使用 Yoyo 背单词")
        click("同意并继续")
        assertTrue(container.privacyConsentStore.hasAgreed())
    }
}
