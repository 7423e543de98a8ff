/*
 * Keeps one RSA key pair per device id in the Android Keystore, under an alias built from a fixed
 * prefix plus the id. generateKeyPair creates the pair only when that alias is missing and
 * otherwise returns the stored pair, so calling it again is harmless. The getters rebuild a
 * KeyPair from the stored private key and the public key of the entry's certificate, and throw
 * when either is missing.
 */
package com.calvorix.mobileclient.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey

class AndroidKeyStoreManager {
    /**
     * The Android Keystore has to be loaded before any alias lookup, and it takes no input stream,
     * hence load(null).
     */
    private val keyStore: KeyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply {
        load(null)
    }

    fun hasKey(deviceId: String): Boolean {
        return keyStore.containsAlias(alias(deviceId))
    }

    /**
     * When the alias already exists, the stored pair is returned as is, so the key settings below
     * apply only when the key is first created.
     */
    fun generateKeyPair(deviceId: String): KeyPair {
        if (hasKey(deviceId)) {
            return getKeyPair(deviceId)
        }

        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER)
        val spec = KeyGenParameterSpec.Builder(
            alias(deviceId),
            KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_SIGN
        )
            .setKeySize(KEY_SIZE)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE, KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256)
            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
            .build()
        generator.initialize(spec)
        // The provider stores the new pair under the alias, which is why getKeyPair can find it
        // later without any explicit save.
        return generator.generateKeyPair()
    }

    fun getKeyPair(deviceId: String): KeyPair {
        // error() throws IllegalStateException, so a missing entry, or one that is not a private
        // key, fails here instead of returning null.
        val privateKey = keyStore.getKey(alias(deviceId), null) as? PrivateKey
            ?: error("Android Keystore private key not found for device: $deviceId")
        val publicKey = keyStore.getCertificate(alias(deviceId))?.publicKey
            ?: error("Android Keystore public key not found for device: $deviceId")
        return KeyPair(publicKey, privateKey)
    }

    fun getPrivateKey(deviceId: String): PrivateKey = getKeyPair(deviceId).private

    fun getPublicKey(deviceId: String): PublicKey = getKeyPair(deviceId).public

    /**
     * After deletion, getKeyPair throws until generateKeyPair is called again for the same id.
     */
    fun deleteKey(deviceId: String) {
        keyStore.deleteEntry(alias(deviceId))
    }

    private fun alias(deviceId: String): String = "$KEY_ALIAS_PREFIX$deviceId"

    companion object {
        private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
        private const val KEY_ALIAS_PREFIX = "mobile_client_key_"
        private const val KEY_SIZE = 2048
    }
}
