package com.applovin.sdk;

/** Stand-in for an AppLovin ad (SDK not served): a filled ad. */
public class AppLovinAd {
    AppLovinAd() {
    }
}
