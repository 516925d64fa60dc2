package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's ImpressionEvent (not served); its callers read nothing from it. */
public class ImpressionEvent {
    public ImpressionEvent() {
    }
}
