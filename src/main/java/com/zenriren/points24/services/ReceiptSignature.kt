/*
 * Verifies a SHA1withRSA signature over a string, given a Base64 X.509 public key.
 */
package com.zenriren.points24.services

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

object ReceiptSignature {
    /**
     * Any exception, such as bad Base64 or a malformed key, yields false.
     */
    fun verify(publicKey: String, data: String, signature: String): Boolean = runCatching {
        val key = KeyFactory.getInstance("RSA").generatePublic(
            X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))
        )
        Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            // Kotlin's toByteArray encodes as UTF-8.
            update(data.toByteArray())
            verify(Base64.getDecoder().decode(signature))
        }
    }.getOrDefault(false)
}
