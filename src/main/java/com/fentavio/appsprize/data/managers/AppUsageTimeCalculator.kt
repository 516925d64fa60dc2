package com.fentavio.appsprize.data.managers

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import com.fentavio.appsprize.data.entity.AppUsageInfo
import com.fentavio.appsprize.data.entity.UsageEventType
import interval.IntervalTimestamp
import interval.UsageEventRecord
import unnamed.UsageTracking

internal class AppUsageTimeCalculator(context: Context) {
    private val usageStatsManager by lazy { context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager }

    fun updateUsageTimes(
        previousInfoList: List<AppUsageInfo>
    ): List<AppUsageInfo> {
        val windowStart = UsageTracking.Window.windowStart()
        // Starts at the oldest saved timestamp, so no package's time since its last measurement is
        // missed; each package then counts only from its own saved timestamp (fromByPackage), so
        // time already counted is not counted again. With an empty list the 0L default leaves
        // windowStart.
        val effectiveStart = maxOf(
            previousInfoList.minOfOrNull { it.lastTimestamp } ?: 0L,
            windowStart
        )
        val windowEnd = System.currentTimeMillis()

        val windowInterval = IntervalTimestamp(effectiveStart, windowEnd)
        val fromByPackage = previousInfoList.associate { it.packageName to maxOf(it.lastTimestamp, windowInterval.start) }
        // build a fresh list of entities for this window
        val workingList: List<AppUsageInfo> = previousInfoList.map { originalInfo ->
            originalInfo.copy().apply {
                assignFrom(source = originalInfo)
                // Seeds each package with its last saved event. After the filter below, the seed
                // survives unless it is older than the window start.
                records = listOf(UsageEventRecord(originalInfo.lastEventType, originalInfo.lastTimestamp))
                this.windowEnd = windowInterval.end
                // The next measurement starts where this one ends.
                lastTimestamp = windowInterval.end
                // Cleared here and recomputed from the records at the end.
                lastEventType = UsageEventType.None
            }
        }

        // grab the records from the previous window as starting records for the current window
        val recordsByPackage = LinkedHashMap<String, MutableList<UsageEventRecord>>()
        for (usageInfo in workingList) {
            recordsByPackage[usageInfo.packageName] = usageInfo.records?.toMutableList() ?: mutableListOf()
        }

        // Query usage events between the effective window start and now.
        val events = usageStatsManager.queryEvents(windowInterval.start, windowInterval.end)
            ?: return emptyList()

        while (events.hasNextEvent()) {
            val usageEvent = UsageEvents.Event()
            events.getNextEvent(usageEvent)
            val packageName = usageEvent.packageName ?: ""
            // Events for packages not in the input list are skipped.
            val recordList = recordsByPackage[packageName] ?: continue
            val eventType = UsageEventType.fromEventType(usageEvent.eventType)
            if (eventType == UsageEventType.None) {
                continue
            }

            recordList.add(UsageEventRecord(eventType, usageEvent.timeStamp))
        }

        // clean up yesterdays event from previous window by filter events that are before current window
        for (usageInfo in workingList) {
            val currentRecords = recordsByPackage[usageInfo.packageName]
            // remove records that are before the window start or the package's own saved timestamp
            val from = fromByPackage[usageInfo.packageName] ?: windowInterval.start
            usageInfo.records = currentRecords?.filter { it.timestamp >= from } ?: emptyList()
        }

        // Build intervals → usageTime and latestEventType
        for (usageInfo in workingList) {
            var intervals: MutableList<IntervalTimestamp>? = null
            val eventRecords = usageInfo.records
            if (eventRecords != null) {
                intervals = mutableListOf<IntervalTimestamp>()
                var previousEvent: UsageEventRecord? = null
                for (usageRecord in eventRecords) {
                    when (usageRecord.type) {
                        // A later Resumed replaces an earlier one, so only the last resume before
                        // a pause starts the interval.
                        UsageEventType.Resumed -> {
                            previousEvent = usageRecord
                        }
                        UsageEventType.Paused -> {
                            // A Paused right after another Paused adds nothing. A Paused with no
                            // earlier event counts from the package's start in this window.
                            if (previousEvent != null) {
                                if (previousEvent.type == UsageEventType.Resumed) {
                                    // we have a valid resume and pause pair, create interval
                                    intervals.add(
                                        IntervalTimestamp(
                                            previousEvent.timestamp,
                                            usageRecord.timestamp
                                        )
                                    )
                                }
                            } else {
                                // we only have pause event, create interval from the package's start in this window to pause
                                intervals.add(
                                    IntervalTimestamp(
                                        fromByPackage[usageInfo.packageName] ?: windowInterval.start,
                                        usageRecord.timestamp
                                    )
                                )
                            }
                            previousEvent = usageRecord
                        }
                        else -> {
                            // ignoring other events
                        }
                    }
                }

                if (previousEvent != null && previousEvent.type == UsageEventType.Resumed) {
                    // app still running - create interval from the resume to window end
                    intervals.add(
                        IntervalTimestamp(
                            previousEvent.timestamp,
                            windowInterval.end
                        )
                    )
                }
            }
            // Negative spans count as zero. For example, resumed at 1,000 and paused at 4,000 adds
            // 3,000 ms.
            val duration = intervals?.sumOf {
                val diff = it.end - it.start
                maxOf(diff, 0)
            }?: 0L
            // Adds onto the carried-over total, so usageTime accumulates across calls.
            usageInfo.usageTime += duration
            // Stays None when no records remain, and the next call seeds from this value.
            usageInfo.lastEventType = usageInfo.records?.lastOrNull()?.type ?: UsageEventType.None
        }

        return workingList
    }
}
