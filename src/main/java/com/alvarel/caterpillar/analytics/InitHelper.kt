/*
 * Gathers device, time zone and app details into a SessionInfo. getCreateSessionRequest calls
 * newDeviceLog, which uses the advertising id when allowed and obtainable. Otherwise it falls back
 * to a random id kept in the KeyStore through getOrCreateDeviceId. The package name is used as
 * both the module and the AppInfo package.
 */
package com.alvarel.caterpillar.analytics

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.ads.identifier.AdvertisingIdClient
import androidx.ads.identifier.AdvertisingIdInfo
import androidx.work.await
import app.analytics.AppInfo
import app.analytics.DeviceLog
import app.analytics.GeoLog
import app.analytics.KeyStore
import java.util.TimeZone
import java.util.UUID

suspend fun getCreateSessionRequest(context: Context, canCollectAdvId: Boolean,
                            keyStore: KeyStore) : SessionInfo {
    val appKey = context.packageName
    val deviceLog = newDeviceLog(context, canCollectAdvId, keyStore)
    val geoLog = GeoLog(TimeZone.getDefault().displayName)
    val packageInfo: PackageInfo =
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
    // Throws NullPointerException when the package declares no version name.
    val appInfo = AppInfo(
        packageInfo.versionCode,
        packageInfo.versionName!!,
        context.packageName)
    return SessionInfo.SessionInfoFactory.create(
        module = appKey,
        deviceLog = deviceLog,
        geoLog = geoLog,
        appInfo = appInfo)
}

fun getOrCreateDeviceId(keyStore: KeyStore): String {
    // An empty id means none is stored yet, and the result is read back from the key store rather
    // than from the new UUID.
    if (keyStore.id.isEmpty()) {
        keyStore.setId(UUID.randomUUID().toString())
    }
    return keyStore.id
}

suspend fun newDeviceLog(
    context: Context,
    canCollectAdvId: Boolean,
    keyStore: KeyStore
): DeviceLog {
    var deviceId: String
    deviceId = if (canCollectAdvId) {
        try {
            val adInfo: AdvertisingIdInfo =
                AdvertisingIdClient.getAdvertisingIdInfo(context).await()
            adInfo.getId()
        } catch (exc: Throwable) {
            getOrCreateDeviceId(keyStore)
        }
    } else {
        getOrCreateDeviceId(keyStore)
    }
    // The SDK level is sent as a float, so API 33 becomes 33.0, and the release string goes into
    // os.
    val osVersion = Build.VERSION.SDK_INT.toFloat()
    val deviceModel = "${Build.MANUFACTURER}-${Build.MODEL}"
    val os = Build.VERSION.RELEASE
    return DeviceLog(
        osVersion = osVersion,
        advId = deviceId,
        dm = deviceModel,
        os = os
    )
}
