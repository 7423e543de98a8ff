/*
 * Produces a PEM-encoded PKCS#10 certificate request for a device, with subject CN set to the
 * device id. It first makes sure a keystore key pair exists, then reads the pair back to sign the
 * request with SHA256withRSA. Because generateKeyPair reuses an existing pair, repeated calls for
 * the same id describe the same public key.
 */
package com.calvorix.mobileclient.security

import java.security.Security
import java.util.Base64
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder

class CsrGenerator(
    private val keyStoreManager: AndroidKeyStoreManager
) {
    /**
     * The BouncyCastle provider is registered only if it is absent, so creating several instances
     * does not add it twice.
     */
    init {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(BouncyCastleProvider())
        }
    }

    fun generate(deviceId: String): String {
        // The returned pair is ignored. The call only guarantees that the key exists before the
        // two getters read it.
        keyStoreManager.generateKeyPair(deviceId)
        val publicKey = keyStoreManager.getPublicKey(deviceId)
        val privateKey = keyStoreManager.getPrivateKey(deviceId)
        val subject = X500Name("CN=$deviceId")
        val csr = JcaPKCS10CertificationRequestBuilder(subject, publicKey)
            .build(JcaContentSignerBuilder(SIGNATURE_ALGORITHM).build(privateKey))

        return csr.encodePem()
    }

    private fun PKCS10CertificationRequest.encodePem(): String {
        // The MIME encoder breaks the Base64 text into 64-character lines separated by "\n", which
        // is the PEM body layout.
        val mime = Base64.getMimeEncoder(64, "\n".toByteArray(Charsets.UTF_8))
        val base64 = mime.encode(encoded).toString(Charsets.UTF_8)
        // The result ends with a newline after the END marker.
        return "-----BEGIN CERTIFICATE REQUEST-----\n$base64\n-----END CERTIFICATE REQUEST-----\n"
    }

    companion object {
        private const val SIGNATURE_ALGORITHM = "SHA256withRSA"
    }
}
