package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's ClickEvent (not served); its callers read nothing from it. */
public class ClickEvent {
    public ClickEvent() {
    }
}
