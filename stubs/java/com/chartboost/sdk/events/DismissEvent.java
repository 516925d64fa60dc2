package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's DismissEvent (not served); its callers read nothing from it. */
public class DismissEvent {
    public DismissEvent() {
    }
}
