package com.alvarel.sdkone.offerwall.models;

/** Stand-in for the sdkone offer wall's listener (SDK not served). */
public interface OfferWallListener {
    void onOfferWallShowed();

    void onOfferWallClosed();

    void onRewardClaimed(Reward reward);

    void onFailed(String message);
}
