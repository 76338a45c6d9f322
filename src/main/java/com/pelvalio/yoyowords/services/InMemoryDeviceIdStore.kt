/*
 * Returns one fixed identifier per instance, a random UUID unless one is supplied.
 */
package com.pelvalio.yoyowords.services

import java.util.UUID

/** 内存实现（JVM 测试/默认）。 */
class InMemoryDeviceIdStore(private val fixed: String = UUID.randomUUID().toString()) :
    DeviceIdStore {
    override fun deviceId(): String = fixed
}
