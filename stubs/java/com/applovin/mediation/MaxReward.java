package com.applovin.mediation;

/** Stand-in for an AppLovin MAX reward (SDK not served): the ad unit's reward is set on the ad network's side, so it carries nothing here. */
public class MaxReward {
    public MaxReward() {
    }
}
