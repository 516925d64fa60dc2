package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for AppLovin MAX rewarded ads (SDK not served; ads are not rebuilt). A load is filled;
 * showAd plays the filled ad's events in order: displayed, video started, video completed, user
 * rewarded, hidden. Every event is posted on the main looper; the reward is only reported.
 */
public class MaxRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Returns a new object on each call, unlike MAX, which hands back one shared instance per
        // ad unit id.
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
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

    public void showAd(String placement, String customData) {
        MaxAd shown = ad;
        MaxRewardedAdListener to = listener;
        ad = null;
        if (shown == null || to == null) {
            return;
        }
        main.post(() -> to.onAdDisplayed(shown));
        main.post(() -> to.onRewardedVideoStarted(shown));
        main.post(() -> to.onRewardedVideoCompleted(shown));
        main.post(() -> to.onUserRewarded(shown, new MaxReward()));
        main.post(() -> to.onAdHidden(shown));
    }
}
