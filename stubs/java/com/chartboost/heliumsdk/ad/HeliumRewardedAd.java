package com.chartboost.heliumsdk.ad;

import android.content.Context;

/**
 * Stand-in for Chartboost Mediation's rewarded ad (SDK not served); see HeliumFullscreenAd for the
 * events. The custom data would ride on the ad network's server-side reward callback, which no
 * stand-in makes, so it is only kept.
 */
public class HeliumRewardedAd extends HeliumFullscreenAd {
    private String customData;

    public HeliumRewardedAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        super("rewarded", placementName, listener);
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    @Override
    boolean rewards() {
        return true;
    }
}
