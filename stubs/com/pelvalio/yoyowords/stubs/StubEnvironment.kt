// REPLACEMENT (stubs): what the tests and the start set up before the app: the keystore stand-in and the API server.
package com.pelvalio.yoyowords.stubs

import com.pelvalio.yoyowords.stubs.keystore.registerKeystoreStandIn
import com.pelvalio.yoyowords.stubs.server.ApiServer

/**
 * What tests and the start need before the app is built: the keystore stand-in, and the
 * replacement API server, which the app reaches through the system property `yoyowords.api.base`.
 */
object StubEnvironment {
    /** The replacement API server, started on first use. */
    val server: ApiServer by lazy {
        ApiServer().also { System.setProperty("yoyowords.api.base", it.baseUrl) }
    }

    /** Registers the keystore stand-in and starts the server; calling it again does nothing more. */
    private var started = false

    @Synchronized
    fun start() {
        if (started) return
        registerKeystoreStandIn()
        server
        started = true
    }
}
