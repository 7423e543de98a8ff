/*
 * Stores enrollment credentials in a private SharedPreferences file, with each value encrypted by
 * AES-GCM under one AES key held in the Android Keystore. Each stored string is the Base64 form of
 * the IV followed by the ciphertext and tag. Every write goes through encrypt, and every read goes
 * through getDecrypted and then decrypt, which returns null both for absent entries and for
 * entries that cannot be decoded or authenticated. The key is created on the first encrypt or
 * decrypt and reused after that. clear empties the preferences but leaves the keystore key in
 * place.
 */
package com.calvorix.mobileclient.security

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class CredentialStore(context: Context) {
    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply {
        load(null)
    }

    fun save(
        clientCertificate: String,
        caCertificate: String,
        accessToken: String,
        refreshToken: String,
        certificateFingerprint: String?,
        certificateExpiresAt: String?
    ) {
        // All values go into one editor and are committed by a single apply, so they change
        // together in memory while the disk write happens asynchronously.
        preferences.edit()
            .putString(KEY_CLIENT_CERTIFICATE, encrypt(clientCertificate))
            .putString(KEY_CA_CERTIFICATE, encrypt(caCertificate))
            .putString(KEY_ACCESS_TOKEN, encrypt(accessToken))
            .putString(KEY_REFRESH_TOKEN, encrypt(refreshToken))
            .apply {
                // A null optional value removes any older entry, so a fingerprint or expiry date
                // left by an earlier save does not survive a save without one.
                if (certificateFingerprint != null) {
                    putString(KEY_CERTIFICATE_FINGERPRINT, encrypt(certificateFingerprint))
                } else {
                    remove(KEY_CERTIFICATE_FINGERPRINT)
                }
            }
            .apply {
                if (certificateExpiresAt != null) {
                    putString(KEY_CERTIFICATE_EXPIRES_AT, encrypt(certificateExpiresAt))
                } else {
                    remove(KEY_CERTIFICATE_EXPIRES_AT)
                }
            }
            .apply()
    }

    fun getClientCertificate(): String? = getDecrypted(KEY_CLIENT_CERTIFICATE)

    fun getCaCertificate(): String? = getDecrypted(KEY_CA_CERTIFICATE)

    fun getAccessToken(): String? = getDecrypted(KEY_ACCESS_TOKEN)

    fun getRefreshToken(): String? = getDecrypted(KEY_REFRESH_TOKEN)

    /**
     * Only the two tokens are replaced. The certificates, fingerprint and expiry date stay as they
     * are.
     */
    fun updateTokens(accessToken: String, refreshToken: String) {
        preferences.edit()
            .putString(KEY_ACCESS_TOKEN, encrypt(accessToken))
            .putString(KEY_REFRESH_TOKEN, encrypt(refreshToken))
            .apply()
    }

    fun getCertificateFingerprint(): String? = getDecrypted(KEY_CERTIFICATE_FINGERPRINT)

    fun getCertificateExpiresAt(): String? = getDecrypted(KEY_CERTIFICATE_EXPIRES_AT)

    fun saveUsername(username: String) {
        putEncrypted(KEY_USERNAME, username)
    }

    fun getUsername(): String? = getDecrypted(KEY_USERNAME)

    /**
     * This is true only when the client certificate, CA certificate and access token all decrypt
     * to non-blank text. The refresh token, fingerprint and expiry date are not checked.
     */
    fun hasCredentials(): Boolean {
        return !getClientCertificate().isNullOrBlank() &&
            !getCaCertificate().isNullOrBlank() &&
            !getAccessToken().isNullOrBlank()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    private fun getDecrypted(key: String): String? {
        val encrypted = preferences.getString(key, null) ?: return null
        return decrypt(encrypted)
    }

    /**
     * A null value removes the key instead of storing anything.
     */
    private fun putEncrypted(key: String, value: String?) {
        val editor = preferences.edit()
        if (value == null) {
            editor.remove(key)
        } else {
            editor.putString(key, encrypt(value))
        }
        editor.apply()
    }

    private fun encrypt(value: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed in, so the cipher supplies its own, which is read back through
        // cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        val encrypted = cipher.doFinal(value.toByteArray(StandardCharsets.UTF_8))
        // The IV is stored in front of the ciphertext
        val payload = cipher.iv + encrypted
        // NO_WRAP keeps the stored value on a single line. decrypt decodes it with the same flag.
        return Base64.encodeToString(payload, Base64.NO_WRAP)
    }

    private fun decrypt(value: String): String? {
        return try {
            val payload = Base64.decode(value, Base64.NO_WRAP)
            // A payload needs more than the 12 IV bytes to carry any ciphertext. For example,
            // encrypting an empty string still gives 12 IV bytes plus a 16-byte tag, which is 28
            // bytes.
            if (payload.size <= 12) return null
            val iv = payload.copyOfRange(0, 12)
            val encrypted = payload.copyOfRange(12, payload.size)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // GCM_TAG_LENGTH is in bits, so 128 means a 16-byte tag. doFinal checks this tag and
            // throws when the bytes or the key do not match.
            cipher.init(
                Cipher.DECRYPT_MODE,
                getOrCreateKey(),
                GCMParameterSpec(GCM_TAG_LENGTH, iv)
            )
            String(cipher.doFinal(encrypted), StandardCharsets.UTF_8)
        } catch (_: Exception) {
            null
        }
    }

    private fun getOrCreateKey(): SecretKey {
        // The first call generates the key, and later calls return the stored one, so every value
        // is encrypted under the same alias.
        val existingKey = keyStore.getKey(KEY_ALIAS, null) as? SecretKey
        if (existingKey != null) return existingKey

        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER)
        val spec = KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setKeySize(256)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build()
        generator.init(spec)
        return generator.generateKey()
    }

    companion object {
        private const val PREFS_NAME = "mobile_credentials"
        private const val KEY_CLIENT_CERTIFICATE = "client_certificate"
        private const val KEY_CA_CERTIFICATE = "ca_certificate"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_CERTIFICATE_FINGERPRINT = "certificate_fingerprint"
        private const val KEY_CERTIFICATE_EXPIRES_AT = "certificate_expires_at"
        private const val KEY_USERNAME = "username"
        private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
        private const val KEY_ALIAS = "mobile_credentials_key"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val GCM_TAG_LENGTH = 128
    }
}
