/*
 * Walks the signed-in profile tab end to end. It checks the stub server's nickname and plan label,
 * opens each entry and comes back, then signs out and checks that the session manager no longer
 * counts the user as signed in.
 */
package com.pelvalio.yoyowords.features.home

import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.espresso.Espresso.pressBack
import com.pelvalio.yoyowords.AppTest
import org.junit.Assert.assertFalse
import org.junit.Test

class ProfileTabTest : AppTest() {

    @Test
    fun profileTabShowsTheServersProfileAndLeadsToEachEntry() {
        launchSignedIn()
        click("我的")
        waitFor("Dev")
        waitFor("普通用户")
        for ((entry, shows) in listOf(
            "编辑资料" to "更换头像",
            "会员中心" to "开通会员",
            "消息通知" to "欢迎使用 YoyoWords",
            "应用设置" to "学习设置",
            "意见反馈" to "🐞 Bug 反馈",
        )) {
            click(entry)
            waitFor(shows)
            pressBack()
            // After each back press, waiting for 退出登录 confirms the profile tab is showing again
            // before the next entry is tapped.
            waitFor("退出登录")
        }
        waitFor("退出登录").performScrollTo().performClick()
        waitFor("先逛逛")
        assertFalse(container.sessionManager.isAuthenticated.value)
    }
}
