/*
 * Describes one analytics session. The Gson serialized names fix the JSON key used for each field.
 */
package com.alvarel.caterpillar.analytics

import app.analytics.AppInfo
import app.analytics.DeviceLog
import app.analytics.GeoLog
import com.google.gson.annotations.SerializedName
import java.util.UUID

data class SessionInfo(
    @SerializedName("session_id")
    val sessionId: String,

    @SerializedName("module")
    val module: String,

    @SerializedName("device")
    val deviceLog: DeviceLog,

    @SerializedName("geo")
    val geoLog: GeoLog,

    @SerializedName("app")
    val appInfo: AppInfo
) {
    companion object SessionInfoFactory {
        fun create(
            module: String,
            deviceLog: DeviceLog,
            geoLog: GeoLog,
            appInfo: AppInfo
        ): SessionInfo {
            // Each call draws a fresh random UUID, so two sessions built from the same module,
            // device, geo and app data still get different session ids.
            return SessionInfo(
                sessionId = UUID.randomUUID().toString(),
                module = module,
                deviceLog = deviceLog,
                geoLog = geoLog,
                appInfo = appInfo
            )
        }
    }
}
