package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import standin.Network;

/**
 * Stand-in for Facebook Audience Network interstitials (SDK not served; ads are not rebuilt). A
 * load is filled while the device is online (offline it fails with the network error, as the SDK
 * does); show() plays the loaded ad's events in order: displayed, impression, dismissed. Every
 * event is posted on the main looper.
 */
public class InterstitialAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * The placement id is ignored here, unlike Audience Network, which requests the ad for that
     * placement.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        boolean online = Network.isOnline(context);
        main.post(() -> {
            if (!online) {
                if (listener != null) {
                    listener.onError(this, AdError.NETWORK_ERROR);
                }
                return;
            }
            // Every online load is filled here, unlike Audience Network, which can also fail a
            // load with errors such as no fill.
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean show() {
        InterstitialAdListener to = listener;
        if (!loaded || to == null) {
            return false;
        }
        loaded = false;
        main.post(() -> to.onInterstitialDisplayed(this));
        main.post(() -> to.onLoggingImpression(this));
        main.post(() -> to.onInterstitialDismissed(this));
        return true;
    }

    public static class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static class LoadConfig {
        final InterstitialAdListener listener;

        LoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
