package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's CacheEvent (not served); its callers read nothing from it. */
public class CacheEvent {
    public CacheEvent() {
    }
}
