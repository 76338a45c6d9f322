// STAND-IN: the device's AndroidKeyStore, plainly. Robolectric has none, and EncryptedSessionStore's
// MasterKey and Tink ask for it by name. This provider keeps AES keys in memory by alias (no
// hardware, no persistence across JVM runs); ciphers come from the JDK. Its classes name no android.*
// type: MasterKey hands it a KeyGenParameterSpec from Robolectric's sandbox, read by reflection.
package com.pelvalio.yoyowords.stubs.keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

private const val NAME = "AndroidKeyStore"

/** Keys by alias, shared by every KeyStore and KeyGenerator instance of the JVM. */
private val store = ConcurrentHashMap<String, SecretKey>()

/** Registers the stand-in under "AndroidKeyStore"; a second call does nothing. */
@Synchronized
fun registerKeystoreStandIn() {
    if (Security.getProvider(NAME) != null) return
    Security.addProvider(KeystoreStandInProvider())
}

class KeystoreStandInProvider : Provider(NAME, "1.0", "In-memory stand-in of the device's AndroidKeyStore") {
    init {
        put("KeyStore.$NAME", StandInKeyStore::class.java.name)
        put("KeyGenerator.AES", StandInAesKeyGenerator::class.java.name)
    }
}

/** `KeyStore.getInstance("AndroidKeyStore")`: load(null), containsAlias, getKey/getEntry, deleteEntry. */
class StandInKeyStore : KeyStoreSpi() {
    override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit

    override fun engineGetKey(alias: String, password: CharArray?): Key? = store[alias]

    override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
        store[alias]?.let { KeyStore.SecretKeyEntry(it) }

    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        store[alias] = key as? SecretKey ?: SecretKeySpec(key.encoded, key.algorithm)
    }

    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
        // Stores raw bytes as an AES key, whereas the real AndroidKeyStore refuses raw key bytes
        // with a KeyStoreException.
        store[alias] = SecretKeySpec(key, "AES")
    }

    override fun engineDeleteEntry(alias: String) {
        store.remove(alias)
    }

    override fun engineContainsAlias(alias: String): Boolean = store.containsKey(alias)
    override fun engineAliases(): Enumeration<String> = store.keys()
    override fun engineSize(): Int = store.size
    override fun engineIsKeyEntry(alias: String): Boolean = store.containsKey(alias)

    // Secret keys only: no certificates.
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    /**
     * Reports the time of the call, not when the key was stored, as the real AndroidKeyStore does.
     */
    override fun engineGetCreationDate(alias: String): Date? = if (store.containsKey(alias)) Date() else null
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
        throw UnsupportedOperationException("no certificates in the keystore stand-in")
    }
    override fun engineIsCertificateEntry(alias: String): Boolean = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
}

/**
 * `KeyGenerator.getInstance("AES", "AndroidKeyStore")`: init takes the KeyGenParameterSpec
 * (keystore alias and key size, read by reflection); generateKey stores the key under that alias.
 */
class StandInAesKeyGenerator : KeyGeneratorSpi() {
    private var alias: String? = null
    private var keySize = 256
    private var random = SecureRandom()

    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
        // Only the alias and size are read; the spec's purposes, block modes, paddings and
        // authentication rules are ignored here but enforced by the real keystore.
        alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
        // KeyGenParameterSpec reports -1 when no size was set.
        val size = params.javaClass.getMethod("getKeySize").invoke(params) as Int
        keySize = if (size > 0) size else 256
        random?.let { this.random = it }
    }

    override fun engineInit(random: SecureRandom?) {
        throw UnsupportedOperationException("init with a KeyGenParameterSpec")
    }

    override fun engineInit(keysize: Int, random: SecureRandom?) {
        throw UnsupportedOperationException("init with a KeyGenParameterSpec")
    }

    override fun engineGenerateKey(): SecretKey {
        val target = checkNotNull(alias) { "init with a KeyGenParameterSpec first" }
        // The key material stays readable through getEncoded, unlike real AndroidKeyStore keys,
        // which never expose it.
        val key = SecretKeySpec(ByteArray(keySize / 8).also { random.nextBytes(it) }, "AES")
        store[target] = key
        return key
    }
}
