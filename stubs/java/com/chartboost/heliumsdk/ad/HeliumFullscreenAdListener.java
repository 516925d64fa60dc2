package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

/**
 * Stand-in for Chartboost Mediation's full-screen ad listener (SDK not served), as its callers
 * use it: onAdCached gets the ad format, the placement, the bid tags and the error (null on
 * success); the other events get the placement.
 */
public interface HeliumFullscreenAdListener {
    void onAdCached(String format, String placementName, Map<String, String> tags, ChartboostMediationAdException error);

    void onAdShown(String placementName, ChartboostMediationAdException error);

    void onAdClicked(String placementName);

    void onAdImpressionRecorded(String placementName);

    void onAdRewarded(String placementName);

    void onAdClosed(String placementName, ChartboostMediationAdException error);
}
