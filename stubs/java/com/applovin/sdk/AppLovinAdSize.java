package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad sizes (not served). */
public enum AppLovinAdSize {
    INTERSTITIAL
}
