package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.RewardEvent;

/**
 * Stand-in for the Chartboost SDK 9 rewarded ad (not served); see FullscreenAd for the events.
 * The reward is only reported, before the dismissal.
 */
public class Rewarded extends FullscreenAd {
    private final RewardedCallback callback;

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super(callback);
        this.callback = callback;
    }

    @Override
    void postReward() {
        main.post(() -> callback.onRewardEarned(new RewardEvent()));
    }
}
