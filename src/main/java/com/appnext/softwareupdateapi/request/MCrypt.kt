/*
 * Encrypts text to raw AES bytes and decrypts hex text back to raw bytes, using one key and IV for
 * every call.
 */
package com.appnext.softwareupdateapi.request

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC with the project's own key; requests and answers travel as hex text. */
class MCrypt {
    private val key = SecretKeySpec("SleepingAppsKey1".toByteArray(), "AES")
    private val iv = IvParameterSpec("SleepingAppsIv01".toByteArray())

    /**
     * A new Cipher on each call keeps calls independent of each other; the caller turns the bytes
     * into hex with bytesToHex.
     */
    fun encrypt(text: String): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)
        return cipher.doFinal(text.toByteArray(Charsets.UTF_8))
    }

    fun decrypt(hex: String): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        return cipher.doFinal(hexToBytes(hex))
    }

    companion object {
        /**
         * Two lowercase digits per byte, negative bytes as unsigned: 10 gives "0a", -1 gives "ff".
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

        /**
         * Reads two digits per byte, e.g. "0aff" gives 10 and -1, since 255 wraps to a signed
         * byte; an odd trailing digit is dropped by the halving.
         */
        private fun hexToBytes(hex: String): ByteArray =
            ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }
}
