/*
 * Serializable reward tier whose fields are all private to the class.
 */
package com.fentavio.appsprize

import kotlinx.serialization.Serializable

@Serializable
data class RewardLevel(
    private val level: Int,
    private val time: Int,
    private val points: Int,
    private val currency: String
)
