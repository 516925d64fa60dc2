/*
 * Encrypts a payload string with AES-GCM under a key derived from the app id. It returns the
 * random IV and the ciphertext, so anyone holding the same app id can rebuild the key and decrypt.
 */
package app.analytics

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import com.google.common.io.BaseEncoding
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

// Returns the IV and the ciphertext, both as lowercase hex.
internal fun encryptPayload(appId: String, payload: String): Pair<String, String> {
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    // A new random 12-byte IV is drawn on every call, so the same payload encrypts differently
    // each time, and the IV must travel with the ciphertext.
    val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
    val ivSpec = GCMParameterSpec(128, iv)

    // An MD5 digest is always 16 bytes, which gives a 128-bit AES key.
    val key = MessageDigest.getInstance("MD5").digest(appId.toByteArray())
    val keySpec = SecretKeySpec(key, "AES")

    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)

    // The GCM output is the ciphertext followed by the 16-byte authentication tag set by the
    // 128-bit tag length.
    val encryptedByteArray = cipher.doFinal(payload.toByteArray())
    return BaseEncoding.base16().lowerCase().encode(iv) to BaseEncoding.base16().lowerCase().encode(encryptedByteArray)
}
