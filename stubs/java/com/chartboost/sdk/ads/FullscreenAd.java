package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

/**
 * Part of the Chartboost SDK 9 stand-in (not served; ads are not rebuilt): what Interstitial and
 * Rewarded share. cache() is filled; show() plays the cached ad's events in order (requested to
 * show, shown, impression, the reward where the format rewards, dismissed). Every event is posted
 * on the main looper.
 */
abstract class FullscreenAd {
    final Handler main = new Handler(Looper.getMainLooper());
    private final InterstitialCallback callback;
    private boolean cached;

    FullscreenAd(InterstitialCallback callback) {
        this.callback = callback;
    }

    public void cache() {
        main.post(() -> {
            cached = true;
            // The cache error is always null here, unlike the Chartboost SDK, which reports a
            // CacheError when no ad can be cached.
            callback.onAdLoaded(new CacheEvent(), null);
        });
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        if (!cached) {
            main.post(() -> callback.onAdShown(new ShowEvent(), new ShowError()));
            return;
        }
        cached = false;
        main.post(() -> callback.onAdRequestedToShow(new ShowEvent()));
        main.post(() -> callback.onAdShown(new ShowEvent(), null));
        main.post(() -> callback.onImpressionRecorded(new ImpressionEvent()));
        postReward();
        main.post(() -> callback.onAdDismiss(new DismissEvent()));
    }

    /** Posts the reward event, for the formats that reward. */
    void postReward() {
    }
}
