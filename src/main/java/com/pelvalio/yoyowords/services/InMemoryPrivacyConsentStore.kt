/*
 * Holds the consent flag in one field: markAgreed sets it, reset clears it, and it never outlives
 * the process.
 */
package com.pelvalio.yoyowords.services

/** 内存实现（JVM 测试 / Preview）。 */
class InMemoryPrivacyConsentStore(initialAgreed: Boolean = false) : PrivacyConsentStore {
    private var agreed: Boolean = initialAgreed

    override fun hasAgreed(): Boolean = agreed

    override fun markAgreed() {
        agreed = true
    }

    override fun reset() {
        agreed = false
    }
}
