package com.evvabex.cashcounter.main.util

import java.security.MessageDigest

/**
 * Hashes that PayU asks the merchant for: SHA-512 of the hash string followed by the salt, as
 * lowercase hex.
 */
object HashGenerationUtils {
    fun generateHashFromSDK(hashData: String, salt: String): String? {
        val digest = MessageDigest.getInstance("SHA-512").digest((hashData + salt).toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
