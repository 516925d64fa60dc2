package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's start error (not served); the stand-in start never fails. */
public class StartError {
    private StartError() {
    }
}
