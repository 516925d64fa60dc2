package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.RewardEvent;

/** Stand-in for the Chartboost SDK's rewarded callback (not served): the interstitial events plus the reward. */
public interface RewardedCallback extends InterstitialCallback {
    void onRewardEarned(RewardEvent rewardEvent);
}
