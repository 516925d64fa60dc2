package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's ShowEvent (not served); its callers read nothing from it. */
public class ShowEvent {
    public ShowEvent() {
    }
}
