package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import standin.Network;

/**
 * Stand-in for AppLovin MAX interstitials (SDK not served; ads are not rebuilt). A load is filled
 * while the device is online (offline it fails with the SDK's no-network error, after the moment
 * the request takes); showAd plays the filled ad's events: displayed, then hidden. Every event is
 * posted on the main looper.
 */
public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!Network.isOnline(activity)) {
            main.postDelayed(() -> {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("-1009 No network"));
                }
            }, 500);
            return;
        }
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
        // Posts displayed and hidden back to back without showing anything, unlike MAX, which
        // shows a full-screen ad and reports hidden only when the user closes it.
        main.post(() -> to.onAdDisplayed(shown));
        main.post(() -> to.onAdHidden(shown));
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
