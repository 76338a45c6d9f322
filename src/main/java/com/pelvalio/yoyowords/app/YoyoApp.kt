/*
 * Creates the single AppContainer from the Application itself in onCreate, then registers the
 * WeChat pay launcher with the app id from resources.
 */
package com.pelvalio.yoyowords.app

import android.app.Application
import com.pelvalio.yoyowords.R
import com.pelvalio.yoyowords.features.membership.WechatPayLauncher

class YoyoApp : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        WechatPayLauncher.ensureRegistered(this, getString(R.string.wechat_app_id))
    }
}
