/*
 * Keeps one process-wide payment SDK handle: ensureRegistered must run first, launch sends a
 * PayReq, and a caller routes result intents through handleIntent and reports the code with
 * deliverResult to payResult collectors.
 */
package com.pelvalio.yoyowords.features.membership

import android.content.Context
import android.content.Intent

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pelvalio.yoyowords.data.models.WechatPayParamsDto

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 微信支付启动单例。
 * - ensureRegistered：调 IWXAPI#registerApp；AppID 变化则重新注册。
 * - launch(params)：用支付参数组 PayReq 唤起微信收银台。
 * - handleIntent + deliverResult：收到支付结果后 emit 到 payResult。
 */
object WechatPayLauncher {

    private var api: IWXAPI? = null
    private var appId: String = ""
    private var appContext: Context? = null
    /**
     * With no replay, a result emitted while nobody collects is lost, and tryEmit drops it if the
     * single buffer slot is full.
     */
    private val _payResult = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val payResult: SharedFlow<Int> = _payResult.asSharedFlow()

    fun ensureRegistered(context: Context, appId: String) {
        val app = context.applicationContext
        appContext = app
        // The context is stored either way; for example, registered with A, a call with A returns
        // here, but a call with B creates a new API.
        if (api != null && this.appId == appId) return
        this.appId = appId
        val created = WXAPIFactory.createWXAPI(app, appId, /*checkSignature=*/true)
        created.registerApp(appId)
        api = created
    }

    /** @return 微信是否受理请求；最终结果走 [payResult] */
    fun launch(params: WechatPayParamsDto): Boolean {
        // 支付参数带自己的 appid，以它为准重注册
        appContext?.let { if (params.appId.isNotEmpty()) ensureRegistered(it, params.appId) }
        // False if ensureRegistered never ran, because api is still null.
        val wx = api ?: return false
        val req = PayReq().apply {
            this.appId = params.appId
            partnerId = params.partnerId
            prepayId = params.prepayId
            packageValue = params.packageValue
            nonceStr = params.nonceStr
            timeStamp = params.timeStamp
            sign = params.sign
        }
        // True only means the SDK accepted the request; the outcome comes later through payResult.
        return wx.sendReq(req)
    }

    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) {
        // Does nothing before registration.
        api?.handleIntent(intent, handler)
    }

    fun deliverResult(errCode: Int) {
        _payResult.tryEmit(errCode)
    }
}
