package com.chartboost.heliumsdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.chartboost.heliumsdk.domain.ChartboostMediationError;

import java.util.Collections;

/**
 * Part of the Chartboost Mediation stand-in (SDK not served; ads are not rebuilt): what the
 * interstitial and rewarded ads share. load() is filled; show() plays the loaded ad's events in
 * order (shown, impression, rewarded where the format rewards, closed). Every event is posted on
 * the main looper. show() takes the ad that is loaded when it is called, so clearLoaded() right
 * after it does not stop that ad.
 */
abstract class HeliumFullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String format;
    private final String placementName;
    private final HeliumFullscreenAdListener listener;
    private boolean loaded;

    HeliumFullscreenAd(String format, String placementName, HeliumFullscreenAdListener listener) {
        this.format = format;
        this.placementName = placementName;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            loaded = true;
            listener.onAdCached(format, placementName, Collections.emptyMap(), null);
        });
    }

    public void show() {
        if (!loaded) {
            main.post(() -> listener.onAdShown(placementName,
                    new ChartboostMediationAdException(ChartboostMediationError.CM_SHOW_FAILURE_UNKNOWN)));
            return;
        }
        loaded = false;
        // Posts these events back to back without displaying anything, unlike Chartboost
        // Mediation, which reports closed only when the user dismisses the ad.
        main.post(() -> listener.onAdShown(placementName, null));
        main.post(() -> listener.onAdImpressionRecorded(placementName));
        if (rewards()) {
            main.post(() -> listener.onAdRewarded(placementName));
        }
        main.post(() -> listener.onAdClosed(placementName, null));
    }

    public void clearLoaded() {
        loaded = false;
    }

    abstract boolean rewards();
}
