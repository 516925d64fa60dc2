package com.fentavio.appsprize.data.managers

import android.app.usage.UsageStatsManager
import android.content.Context

internal class RecentlyUsedFilter(val context: Context) {
    private val usageStatsManager by lazy { context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager }

    fun filterRecentlyUsed(packageNames: List<String>): ArrayList<String> {
        // Seven days in ms is 604,800,000. The Long literals keep the product from overflowing
        // Int.
        val oneWeekAgo = System.currentTimeMillis() - 1000L * 60L * 60L * 24L * 7L
        val endTime = System.currentTimeMillis()

        val recentlyUsedPackages = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            oneWeekAgo,
            endTime
        ).map { it.packageName }.toSet()

        // Keeps input order and duplicates, and drops packages with no stats in the past week.
        return packageNames.filter { recentlyUsedPackages.contains(it) }.toCollection(ArrayList())
    }
}
