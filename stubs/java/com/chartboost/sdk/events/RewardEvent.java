package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's RewardEvent (not served); its callers read nothing from it. */
public class RewardEvent {
    public RewardEvent() {
    }
}
