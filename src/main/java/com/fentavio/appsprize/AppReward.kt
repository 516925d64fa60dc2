/*
 * Serializable wrapper holding a list of reward levels.
 */
package com.fentavio.appsprize

import kotlinx.serialization.Serializable

@Serializable
data class AppReward(
    val rewards: List<RewardLevel>
)
