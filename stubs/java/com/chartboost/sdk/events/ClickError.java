package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's click error (not served); no stand-in ad is clicked. */
public class ClickError {
    private ClickError() {
    }
}
