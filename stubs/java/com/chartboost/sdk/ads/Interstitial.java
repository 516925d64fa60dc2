package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.InterstitialCallback;

/** Stand-in for the Chartboost SDK 9 interstitial (not served); see FullscreenAd for the events. */
public class Interstitial extends FullscreenAd {
    public Interstitial(String location, InterstitialCallback callback, Mediation mediation) {
        super(callback);
    }
}
