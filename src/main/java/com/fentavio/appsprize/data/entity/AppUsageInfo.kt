/*
 * identity builds a new CampaignIdentity from the current fields on each access, so it reflects
 * later changes to usageTime and countedFrom.
 */
package com.fentavio.appsprize.data.entity

import interval.UsageEventRecord
import kotlinx.serialization.Serializable

/**
 * The measured play of one started campaign's app. lastTimestamp is where the next measurement
 * starts; the body fields are carried over by [assignFrom], since copy() takes only the
 * constructor's.
 */
@Serializable
data class AppUsageInfo(
    val name: String,
    val packageName: String,
    val startTimestamp: Long,
    var lastTimestamp: Long,
) {
    var lastEventType: UsageEventType = UsageEventType.None
    var records: List<UsageEventRecord>? = null
    var windowEnd: Long = 0L
    var usageTime: Long = 0L
    /** usageTime before the measurement that made this record. */
    var countedFrom: Long = 0L

    val identity: CampaignIdentity
        get() = CampaignIdentity(packageName, startTimestamp, usageTime, countedFrom)

    /** Takes over source's state as the start of a new measurement. */
    fun assignFrom(source: AppUsageInfo) {
        lastEventType = source.lastEventType
        records = source.records
        windowEnd = source.windowEnd
        usageTime = source.usageTime
        // countedFrom takes source.usageTime, not source.countedFrom. A source at 25 min therefore
        // gives countedFrom 25 min, and AppCampaign.reward then reports only milestones above 25
        // min.
        countedFrom = source.usageTime
    }
}
