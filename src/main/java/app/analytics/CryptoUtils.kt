package app.analytics

import android.os.Bundle
import android.util.Base64
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Encodes the UTF-8 bytes of this
 * string to Base64 without line wraps
 */
fun String.base64Encode(): String {
    // toByteArray uses UTF-8.
    return Base64.encode(toByteArray(), Base64.NO_WRAP).decodeToString()
}

fun Bundle.bundleToMap(): LinkedHashMap<String, Any> {
    val map = LinkedHashMap<String, Any>()

    for (key in keySet()) {
        // Null values are skipped. Keys keep the Bundle's iteration order.
        val value = get(key)
        if (value != null) {
            map[key] = value
        }
    }
    return map
}

public fun String.md5Hex(): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(this.toByteArray())

    // Signum 1 reads the digest as unsigned, so there is no minus sign, but leading zero digits
    // are dropped.
    val md5 = BigInteger(1, digest).toString(16)
    return md5.padStart(32, '0') // Pad with leading zeros to ensure 32 characters
}
