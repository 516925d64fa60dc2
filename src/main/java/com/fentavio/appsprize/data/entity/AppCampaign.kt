/*
 * Holds one campaign's server fields plus the identity and isActive that the SDK sets. reward
 * works out what the latest usage count earned by picking the milestones whose time lies in the
 * newly counted span.
 */
package com.fentavio.appsprize.data.entity

import com.fentavio.appsprize.AppReward
import kotlinx.serialization.Serializable

/**
 * One advertised app: the server sends its offer, the SDK adds the usage identity of a started
 * campaign and whether the offer is active.
 */
@Serializable
data class AppCampaign(
    val id: String,
    val appId: String,
    val name: String,
    val url: String = "",
    val iconUrl: String? = null,
    val ctaText: String? = null,
    val priority: Int = 0,
    val isFeatured: Boolean = false,
    val colors: List<Color>? = null,
    val milestones: List<Milestone> = emptyList(),
    val progress: Progress? = null,
    var identity: CampaignIdentity? = null,
    var isActive: Boolean = false,
) {
    /** When the user started this campaign here; null while it is an offer not played yet. */
    val startTime: Long?
        get() = identity?.startTime

    /** The levels that the latest count of this campaign's usage reached, null when none. */
    val reward: AppIdentity?
        get() {
            val usage = identity ?: return null
            // A milestone counts when countedFrom < timeMillis <= time. With countedFrom at 10
            // min, time at 25 min and milestones at 10, 20 and 30 min, only the 20 min milestone
            // counts, so a level is not reported twice.
            val levels = milestones.filter { it.timeMillis > usage.countedFrom && it.timeMillis <= usage.time }
            if (levels.isEmpty()) return null
            return AppIdentity(appId, usage.time, AppReward(levels.map { it.toRewardLevel() }))
        }
}
