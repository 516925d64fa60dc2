package com.chartboost.heliumsdk.ad;

import android.content.Context;

/** Stand-in for Chartboost Mediation's interstitial (SDK not served); see HeliumFullscreenAd for the events. */
public class HeliumInterstitialAd extends HeliumFullscreenAd {
    public HeliumInterstitialAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        super("interstitial", placementName, listener);
    }

    @Override
    boolean rewards() {
        return false;
    }
}
