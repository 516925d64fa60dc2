/*
 * Because countedFrom is @Transient, a decoded identity has an empty counted span, so
 * AppCampaign.reward finds no new milestones for it.
 */
package com.fentavio.appsprize.data.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The usage of a started campaign: when it started and how long its app was played, in ms.
 * milestone (the next one to reach) and points (of the milestones reached) are set by [at].
 */
@Serializable
data class CampaignIdentity(
    val appId: String,
    val startTime: Long,
    val time: Long = 0L,
    /** The time before the latest count; a stored identity has nothing newly counted. */
    @Transient val countedFrom: Long = time,
    val milestone: Milestone? = null,
    val points: Int = 0,
) {
    /**
     * With time at 25 min and milestones at 10, 20 and 30 min, milestone is the 30 min one and
     * points sums the first two. firstOrNull follows list order, so milestones must be sorted by
     * time.
     */
    fun at(milestones: List<Milestone>): CampaignIdentity = copy(
        milestone = milestones.firstOrNull { it.timeMillis > time },
        points = milestones.filter { it.timeMillis <= time }.sumOf { it.points },
    )
}
