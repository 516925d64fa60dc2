package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's show error (not served): raised when no cached ad is there to show. */
public class ShowError {
    public ShowError() {
    }
}
