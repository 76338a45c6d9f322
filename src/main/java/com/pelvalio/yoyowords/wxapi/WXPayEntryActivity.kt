/*
 * Receives WeChat SDK callbacks. On creation and on each new intent, the intent goes to
 * WechatPayLauncher.handleIntent with this activity as handler; pay responses then pass their
 * error code to deliverResult.
 */
package com.pelvalio.yoyowords.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.pelvalio.yoyowords.features.membership.WechatPayLauncher

/**
 * 接收微信支付结果回调，并转交给 [WechatPayLauncher]。
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatPayLauncher.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This keeps getIntent in step with the latest delivery.
        setIntent(intent)
        intent?.let { WechatPayLauncher.handleIntent(it, this) }
    }

    override fun onResp(resp: BaseResp?) {
        // Only pay-type responses are forwarded; other types or null still close the activity.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayLauncher.deliverResult(resp.errCode)
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }
}
