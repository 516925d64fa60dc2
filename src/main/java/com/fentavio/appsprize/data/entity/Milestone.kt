/*
 * Describes a campaign's reward level. toRewardLevel converts its milliseconds to whole minutes by
 * truncating, so 90,000 ms becomes 1 minute.
 */
package com.fentavio.appsprize.data.entity

import com.fentavio.appsprize.RewardLevel
import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable

/** A level of a campaign, reached after timeMillis of play, worth points in currency. */
@Serializable
data class Milestone(
    val level: Int,
    val timeMillis: Long,
    val points: Int,
    val currency: String = "",
) {
    fun toRewardLevel() = RewardLevel(level, TimeUnit.MILLISECONDS.toMinutes(timeMillis).toInt(), points, currency)
}
