package com.fentavio.appsprize

data class AppReward(
    private val rewards: List<RewardLevel>
)
