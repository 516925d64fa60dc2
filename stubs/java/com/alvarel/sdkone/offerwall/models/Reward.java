package com.alvarel.sdkone.offerwall.models;

/** Stand-in for the sdkone offer wall's claimed reward (SDK not served); its callers read nothing from it. */
public class Reward {
    public Reward() {
    }
}
