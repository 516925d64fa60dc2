package com.applovin.mediation;

/** Stand-in for an AppLovin MAX error (SDK not served); a filled stand-in ad never raises one. */
public class MaxError {
    private MaxError() {
    }
}
