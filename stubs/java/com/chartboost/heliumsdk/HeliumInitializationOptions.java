package com.chartboost.heliumsdk;

/** Stand-in for Chartboost Mediation's start options (SDK not served): the defaults, nothing to set. */
public class HeliumInitializationOptions {
    public HeliumInitializationOptions() {
    }
}
