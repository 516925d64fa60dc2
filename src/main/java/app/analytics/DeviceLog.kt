/*
 * Describes a device record for Gson serialization under short JSON keys. Browser fields default
 * to empty and zero, and platform defaults to android.
 */
package app.analytics

import com.google.gson.annotations.SerializedName

data class DeviceLog(
    @SerializedName(value = "browser") val browser: String = "",
    @SerializedName(value = "browser_v") val browserVersion: Int = 0,
    @SerializedName(value = "os_v") val osVersion: Float,
    @SerializedName(value = "advid") val advId: String,
    @SerializedName(value = "platform") val platform: String = "android",
    @SerializedName(value = "dm") val dm: String,
    @SerializedName(value = "os") val os: String
)
