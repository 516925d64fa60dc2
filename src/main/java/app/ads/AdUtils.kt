/*
 * Groups device and string helpers behind one shared AdHelper instance, exposed as AdUtils.helper.
 * None of the helpers keep state between calls. Display density and orientation come from the
 * system Resources, not from any activity.
 */
package app.ads

import android.content.res.Configuration
import android.content.res.Resources
import app.errors.ErrorType
import com.zalrotix.android.sdk.enums.Orientation
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object AdUtils {
    /**
     * JvmField exposes helper to Java as a plain static field, with no getter.
     */
    @JvmField
    val helper = AdHelper()
    class AdHelper{
        fun density(): Float {
            val metrics = Resources.getSystem().displayMetrics
            return metrics.density
        }
        // URLEncoder uses form encoding, so a space becomes a plus sign. The method returns an
        // empty string if UTF-8 is reported unsupported.
        fun urlEncode(value: String): String {
            return try {
                URLEncoder.encode(value, StandardCharsets.UTF_8.toString())
            }catch (e: UnsupportedEncodingException){
                ""
            }
        }
        // Any value other than ORIENTATION_PORTRAIT, including undefined, maps to LANDSCAPE.
        fun getOrientation(): Orientation {
            return if (Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_PORTRAIT) return Orientation.PORTRAIT
            else return Orientation.LANDSCAPE
        }
        fun buildErrorJson(errorMessage: String) : String {
            val error = JSONObject()
            error.put("error",ErrorType.ERROR_INVALID_DATA)
            error.put("message",errorMessage)
            return error.toString()
        }
        fun isBlank(str: String?): Boolean{
            // Whitespace-only text and the literal words null and Null count as blank; NULL in
            // capitals does not.
            return str == null || str == "" || str.trim().isEmpty() || str == "Null" || str == "null"
        }
    }
}
