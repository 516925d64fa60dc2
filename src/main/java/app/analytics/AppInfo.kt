/*
 * Carries build number, build version and package name, which Gson writes under the short keys bn,
 * bv and pn.
 */
package app.analytics

import com.google.gson.annotations.SerializedName

data class AppInfo(
    @SerializedName(value = "bn") val buildNumber: Int,
    @SerializedName(value = "bv") val buildVersion: String,
    @SerializedName(value = "pn") val packageName: String)
