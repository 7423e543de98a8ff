/*
 * Builds the TLS setup for the mTLS clients. load reads the PEM client and CA certificates from
 * CredentialStore and takes the private key stored under the device ID. It puts the CA alone in a
 * trust store and builds an SSLContext whose key manager offers that one certificate and key.
 * Nothing is cached, so each load call parses the certificates and looks up the key again.
 */
package com.calvorix.mobileclient.network

import com.calvorix.mobileclient.security.AndroidKeyStoreManager
import com.calvorix.mobileclient.security.CredentialStore
import com.calvorix.mobileclient.security.DeviceIdentityRepository
import java.net.Socket
import java.security.KeyStore
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.inject.Inject
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedKeyManager
import javax.net.ssl.X509TrustManager

/**
 * TLS material for the mTLS endpoints: the client certificate stored at enrolment with the
 * device's key from the AndroidKeyStore, and trust in the stored CA only.
 */
class MtlsKeyMaterialProvider @Inject constructor(
    private val credentialStore: CredentialStore,
    private val deviceIdentityRepository: DeviceIdentityRepository,
    private val keyStoreManager: AndroidKeyStoreManager,
) {
    class Material(val sslSocketFactory: SSLSocketFactory, val trustManager: X509TrustManager)

    fun load(): Material {
        /**
         * error() throws IllegalStateException when no certificate is stored, so load fails until
         * enrolment has saved both PEMs.
         */
        val clientCertificate = parse(credentialStore.getClientCertificate() ?: error("No client certificate stored"))
        val caCertificate = parse(credentialStore.getCaCertificate() ?: error("No CA certificate stored"))
        val privateKey = keyStoreManager.getPrivateKey(deviceIdentityRepository.getDeviceId())

        /**
         * load(null) initialises an empty key store; setCertificateEntry on an uninitialised one
         * throws KeyStoreException.
         */
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            setCertificateEntry("ca", caCertificate)
        }
        /**
         * first() throws NoSuchElementException if the factory returns no X509TrustManager.
         */
        val trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(trustStore) }
            .trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("TLS").apply {
            // A null SecureRandom lets the provider choose its default source.
            init(arrayOf(DeviceKeyManager(clientCertificate, privateKey)), arrayOf(trustManager), null)
        }
        return Material(sslContext.socketFactory, trustManager)
    }

    /**
     * generateCertificate reads one certificate from the stream, so a PEM holding a chain yields
     * only its first entry.
     */
    private fun parse(pem: String): X509Certificate =
        CertificateFactory.getInstance("X.509").generateCertificate(pem.byteInputStream()) as X509Certificate

    /** Offers the one device certificate whatever the server asks for; the key never leaves the key store. */
    private class DeviceKeyManager(
        private val certificate: X509Certificate,
        private val privateKey: PrivateKey,
    ) : X509ExtendedKeyManager() {
        /**
         * Each client alias method returns the same ALIAS whatever key type or issuers are asked
         * for. The server-side methods return null, so this manager only serves the client role.
         */
        override fun chooseClientAlias(keyType: Array<out String>?, issuers: Array<out Principal>?, socket: Socket?) = ALIAS
        override fun getClientAliases(keyType: String?, issuers: Array<out Principal>?) = arrayOf(ALIAS)
        /**
         * The chain is just the device certificate; the CA is not appended.
         */
        override fun getCertificateChain(alias: String?) = arrayOf(certificate)
        override fun getPrivateKey(alias: String?) = privateKey
        override fun getServerAliases(keyType: String?, issuers: Array<out Principal>?): Array<String>? = null
        override fun chooseServerAlias(keyType: String?, issuers: Array<out Principal>?, socket: Socket?): String? = null
        override fun chooseEngineClientAlias(keyType: Array<out String>?, issuers: Array<out Principal>?, engine: javax.net.ssl.SSLEngine?) = ALIAS
    }

    private companion object {
        const val ALIAS = "device"
    }
}
