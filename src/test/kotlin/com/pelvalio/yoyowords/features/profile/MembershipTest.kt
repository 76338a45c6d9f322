/*
 * Covers the membership center. Buying without WeChat installed leaves the order pending, and a
 * pay response that reaches WXPayEntryActivity is relayed through WechatPayLauncher.payResult. The
 * agreement link reports a missing browser, and membershipContentKind chooses what the screen
 * shows from the load state and whether plans exist.
 */
package com.pelvalio.yoyowords.features.profile

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import com.pelvalio.yoyowords.AppTest
import com.pelvalio.yoyowords.features.membership.MembershipContentKind
import com.pelvalio.yoyowords.features.membership.MembershipUiState
import com.pelvalio.yoyowords.features.membership.WechatPayLauncher
import com.pelvalio.yoyowords.features.membership.membershipContentKind
import com.pelvalio.yoyowords.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class MembershipTest : AppTest() {

    @Test
    fun buyingWithoutWechatLeavesTheOrderUnpaid() {
        val session = launchSignedIn()
        // Five trial days make the trial label on the membership screen predictable.
        server.setTrialDaysRemaining(session.userId, 5)
        click("我的")
        click("会员中心")
        waitFor("AI 体验包 · 剩 5 天")
        click("终身会员")
        click("微信支付开通")
        waitFor("未检测到微信，请确认已安装")
        // The launcher, registered at start, re-registered with the order's app id and asked the SDK,
        // which finds no WeChat here.
        val sdkLog = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").map { it.msg }
        assertTrue(sdkLog.any { it.startsWith("<init>, appId = wx-stub-app,") })
        // A last log line of sendReq failed shows that the request was attempted and refused, not
        // skipped.
        assertTrue(sdkLog.last().startsWith("sendReq failed"))
        val order = server.orderIds(session.userId).single()
        // With no payment callback, the server still reports the order as pending.
        assertEquals("pending", runBlocking { container.membershipRepository.getOrderStatus(order) })
        pressBack()
        waitFor("普通用户")

        // WeChat answers through WXPayEntryActivity; no WeChat is here to send one, so its onResp is called directly.
        runBlocking {
            // UNDISPATCHED runs the collector up to its first suspension right away, so it is
            // already waiting on payResult before onResp emits.
            val result = async(start = CoroutineStart.UNDISPATCHED) { WechatPayLauncher.payResult.first() }
            val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
            // The error code must reach payResult unchanged, and handling it must finish the
            // activity.
            entry.onResp(PayResp().apply { errCode = -2 })
            assertEquals(-2, result.await())
            assertTrue(entry.isFinishing)
        }
    }

    @Test
    fun agreementWithNoBrowserSaysSo() {
        launchSignedIn()
        // A device where no app can open a web page.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        click("我的")
        click("会员中心")
        click("开通即表示同意《会员服务协议》")
        waitFor("未找到可用浏览器")
    }

    @Test
    fun contentKindPrefersPlansThenTheLoadState() {
        // Plans already shown take priority over a failed reload; FAILED appears only when there
        // are no plans.
        assertEquals(MembershipContentKind.CONTENT, membershipContentKind(MembershipUiState.Failed("断网"), hasPlans = true))
        assertEquals(MembershipContentKind.FAILED, membershipContentKind(MembershipUiState.Failed("断网"), hasPlans = false))
        // Without plans the load state decides: Loaded gives EMPTY and Loading gives LOADING.
        assertEquals(MembershipContentKind.EMPTY, membershipContentKind(MembershipUiState.Loaded, hasPlans = false))
        assertEquals(MembershipContentKind.LOADING, membershipContentKind(MembershipUiState.Loading, hasPlans = false))
    }
}
