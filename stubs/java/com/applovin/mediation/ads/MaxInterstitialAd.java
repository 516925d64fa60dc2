package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX interstitials (SDK not served; ads are not rebuilt). A load is filled;
 * showAd plays the filled ad's events: displayed, then hidden. Every event is posted on the main
 * looper.
 */
public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ad = new MaxAd(adUnitId);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        MaxAdListener to = listener;
        ad = null;
        if (shown == null || to == null) {
            return;
        }
        main.post(() -> to.onAdDisplayed(shown));
        main.post(() -> to.onAdHidden(shown));
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
