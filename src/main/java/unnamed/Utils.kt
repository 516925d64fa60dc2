/*
 * Helpers for a SHA-1 hex digest and for reading the device's ANDROID_ID.
 */
package unnamed

import android.content.Context
import android.provider.Settings

internal object Utils {

    object Hash {
        /** SHA-1 of the UTF-8 text, as lowercase hex. */
        fun sha1(text: String): String =
            java.security.MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }

    object ContextInfo {
        /** This device's id for this app (ANDROID_ID), stable across launches. */
        fun androidId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    }
}
