/*
 * Abstracts where the device identifier comes from, returning it as a string.
 */
package com.pelvalio.yoyowords.services

/**
 * 设备标识提供者。
 */
interface DeviceIdStore {
    fun deviceId(): String
}
