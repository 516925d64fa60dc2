/*
 * Builds serializable snapshots for the playtime SDK: the device's identity from AppsPrizeConfig
 * and Build, the host app's package and version, every installed package with its first install
 * time, and each app's use over the last day. The four data classes are kotlinx.serialization
 * types, so their property names are the encoded keys.
 */
package snapshot

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable
import unnamed.AppsPrizeConfig

/** What the playtime SDK reports about the device, the host app and the apps used on it. */
object SnapshotFactory {

    @Serializable
    data class Device(
        val advertisingId: String,
        val userId: String,
        val country: String?,
        val manufacturer: String,
        val model: String,
        val osVersion: Int,
    )

    @Serializable
    data class App(val packageName: String, val versionName: String?)

    @Serializable
    data class InstalledApp(val packageName: String, val firstInstallTime: Long)

    @Serializable
    data class AppUsage(val packageName: String, val foregroundTime: Long, val lastTimeUsed: Long)

    /**
     * country is null when the config has none; manufacturer, model and SDK level are read from
     * Build when this is called.
     */
    fun createDeviceSnapshot(context: Context, config: AppsPrizeConfig) = Device(
        config.advertisingId,
        config.userId,
        config.country?.country,
        Build.MANUFACTURER,
        Build.MODEL,
        Build.VERSION.SDK_INT,
    )

    fun createAppSnapshot(context: Context, config: AppsPrizeConfig) =
        App(context.packageName, context.packageManager.getPackageInfo(context.packageName, 0).versionName)

    fun createInstalledApps(context: Context, config: AppsPrizeConfig): List<InstalledApp> =
        context.packageManager.getInstalledPackages(0).map { InstalledApp(it.packageName, it.firstInstallTime) }

    /** The apps used in the last day, with their foreground time in ms. */
    fun createUsageStats(context: Context, config: AppsPrizeConfig): List<AppUsage> {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val now = System.currentTimeMillis()
        // INTERVAL_DAILY over the past 86,400,000 ms returns daily buckets, so a window that spans
        // two buckets can list an app twice; orEmpty turns a null result into an empty list.
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - TimeUnit.DAYS.toMillis(1), now)
            .orEmpty()
            .map { AppUsage(it.packageName, it.totalTimeInForeground, it.lastTimeUsed) }
    }
}
