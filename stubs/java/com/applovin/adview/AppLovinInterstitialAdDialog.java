package com.applovin.adview;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;

/**
 * Stand-in for the AppLovin SDK's legacy interstitial dialog (not served). Its callers set no
 * display listener, so showing the filled ad has nothing to report.
 */
public class AppLovinInterstitialAdDialog {
    AppLovinInterstitialAdDialog() {
    }

    public void showAndRender(AppLovinAd ad) {
        // Only logs, unlike AppLovin, which displays the ad full-screen.
        Log.d("AppLovinSdk", "interstitial shown and closed");
    }
}
