/*
 * Keeps only the given package names that appear in the system's daily usage stats for the past
 * week, in the caller's order. Any returned stats entry counts as use, since no minimum foreground
 * time is checked.
 */
package com.fentavio.appsprize.data.managers

import android.app.usage.UsageStatsManager
import android.content.Context
import android.text.format.DateUtils

internal class RecentlyUsedFilter(val context: Context) {
    private val usageStatsManager by lazy { context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager }

    fun filterRecentlyUsed(packageNames: List<String>): ArrayList<String> {
        val oneWeekAgo = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS
        val endTime = System.currentTimeMillis()

        val recentlyUsedPackages = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            oneWeekAgo,
            endTime
        ).map { it.packageName }.toSet()

        // Duplicates in packageNames are kept.
        return packageNames.filter { recentlyUsedPackages.contains(it) }.toCollection(ArrayList())
    }
}
