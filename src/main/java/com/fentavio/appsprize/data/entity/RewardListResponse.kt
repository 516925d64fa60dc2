package com.fentavio.appsprize.data.entity

import kotlinx.serialization.Serializable

/** The reported apps whose report the server closed without a new reward; the SDK stops tracking them. */
@Serializable
data class RewardListResponse(val rewardIds: List<String>? = null)
