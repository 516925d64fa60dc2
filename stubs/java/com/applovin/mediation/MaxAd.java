package com.applovin.mediation;

/** Stand-in for an AppLovin MAX ad (SDK not served): the filled ad of an ad unit. */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + "}";
    }
}
