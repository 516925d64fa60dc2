package com.applovin.mediation;

/** Stand-in for AppLovin MAX's rewarded ad listener (SDK not served), with the video start/complete events its callers override. */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
