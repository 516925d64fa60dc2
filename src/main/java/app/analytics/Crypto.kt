package app.analytics

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// Returns the IV and the ciphertext, both as lowercase hex.
internal fun encryptPayload(appId: String, payload: String): Pair<String, String> {
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
    val ivSpec = IvParameterSpec(iv)

    val key = MessageDigest.getInstance("MD5").digest(appId.toByteArray())
    val keySpec = SecretKeySpec(key, "AES/GCM/NoPadding")

    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)

    val encryptedByteArray = cipher.doFinal(payload.toByteArray())
    return v2.a_2.a().e().b(iv) to v2.a_2.a().e().b(encryptedByteArray)
}
