package com.chartboost.heliumsdk.domain;

/**
 * Stand-in for Chartboost Mediation's partner ad (SDK not served): the ad a partner adapter hands
 * back; its callers (the Mintegral adapter callbacks) only pass it on.
 */
public class PartnerAd {
    public PartnerAd() {
    }
}
