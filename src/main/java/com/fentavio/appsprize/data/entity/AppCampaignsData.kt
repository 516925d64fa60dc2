/*
 * Wraps the campaign list and derives from it the rewards to report and the campaigns to show.
 * deepCopy copies each campaign with copy(), which is shallow, so the CampaignIdentity and list
 * objects are shared between the two copies.
 */
package com.fentavio.appsprize.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class AppCampaignsData(var campaigns: List<AppCampaign>) {

    /** The rewards still to report: levels that the latest usage count reached. */
    val pendingApps: List<AppIdentity>
        get() = campaigns.mapNotNull { it.reward }

    /**
     * What the screen shows: the active offers and the campaigns being played, with their
     * identity set against their milestones.
     */
    val displayCampaigns: List<AppCampaign>
        get() = campaigns.filter { it.isActive || it.identity != null }
            .map { it.copy(identity = it.identity?.at(it.milestones)) }

    fun deepCopy() = AppCampaignsData(campaigns.map { it.copy() })
}
