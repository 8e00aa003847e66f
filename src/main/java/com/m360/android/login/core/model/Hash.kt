/*
 * Derives a key from a password and salt with PBKDF2 over SHA-512 and returns it as lowercase hex
 * text. Both strings are encoded as UTF-8 bytes before they reach the generator.
 */
package com.m360.android.login.core.model

import com.m360.mobile.util.log.report
import java.io.UnsupportedEncodingException
import kotlin.text.Charsets
import org.spongycastle.crypto.digests.SHA512Digest
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.spongycastle.crypto.params.KeyParameter

object Hash {

    fun pbkdfWithSHA512(password: String, salt: String, iterations: Int, keyLengthInBits: Int): String {
        return try {
            val generator = PKCS5S2ParametersGenerator(SHA512Digest())
            generator.init(password.toByteArray(Charsets.UTF_8), salt.toByteArray(Charsets.UTF_8), iterations)
            // keyLengthInBits sets the output size: 512 bits gives 64 bytes, which becomes 128 hex
            // characters.
            val key = (generator.generateDerivedParameters(keyLengthInBits) as KeyParameter).key
            key!!.toHexString()
        } catch (e: UnsupportedEncodingException) {
            report(e)
            ""
        }
    }

    private fun ByteArray.toHexString(): String {
        val builder = StringBuilder()
        this.forEach {
            // %02x pads each byte to two digits, so 0x0a prints as "0a" and a negative byte such
            // as -1 prints as "ff".
            builder.append(String.format("%02x", it))
        }
        return builder.toString()
    }
}
