/*
 * Checks the notifications screen. A failed first load shows 重试, which reloads. The details action
 * starts a VIEW intent, 知道了 dismisses the notice, and 去开通 opens the membership screen.
 */
package com.pelvalio.yoyowords.features.profile

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.stubs.server.failNextNotificationsLoad
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationsTest : AppTest() {

    @Test
    fun activeNotificationsShowAndTheirActionsAct() {
        launchSignedIn()
        // Arms the stub server so that only the next notifications request fails.
        server.failNextNotificationsLoad()
        click("我的")
        click("消息通知")
        click("重试")
        waitFor("欢迎使用 YoyoWords")

        click("活动详情")
        scenario.onActivity {
            // nextStartedActivity returns the intent that Robolectric recorded from startActivity.
            val opened = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://yoyowords.example/member-week", opened.dataString)
        }

        click("知道了")
        compose.waitUntil(30_000) { compose.onAllNodesWithText("欢迎使用 YoyoWords").fetchSemanticsNodes().isEmpty() }
        waitFor("会员周")

        click("去开通")
        waitFor("开通会员")
    }
}
