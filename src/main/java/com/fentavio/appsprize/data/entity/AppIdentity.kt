package com.fentavio.appsprize.data.entity

import com.fentavio.appsprize.AppReward
import kotlinx.serialization.Serializable

/** A reward earned in one app (id is its package): the levels reached, at a usage time in ms. */
@Serializable
data class AppIdentity(
    val id: String,
    val time: Long,
    val reward: AppReward,
) {
    /** This newer reward of the same app, holding the levels of both. */
    fun merge(existing: AppIdentity): AppIdentity =
        copy(reward = AppReward((existing.reward.rewards + reward.rewards).distinct()))
}
