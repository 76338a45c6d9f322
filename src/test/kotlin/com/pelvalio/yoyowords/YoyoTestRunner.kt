/*
 * Starts StubEnvironment in every runner's constructor. It also narrows Robolectric's class-loader
 * configuration so that one package is loaded outside the instrumented sandbox.
 */
package com.pelvalio.yoyowords

import com.pelvalio.yoyowords.stubs.StubEnvironment
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric runner of every test: starts the stand-ins of stubs/ (the keystore and the replacement
 * API server, with the setting that points the app at it) before Robolectric builds YoyoApp, and keeps
 * the stubs package out of the sandbox, so a test and the server share one instance. The server's test
 * methods therefore take and return JDK types only.
 */
class YoyoTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        StubEnvironment.start()
    }

    /**
     * Builds on the parent configuration, so Robolectric's defaults stay and only the stubs
     * package is excluded.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.pelvalio.yoyowords.stubs")
            .build()
}
