package com.applovin.mediation;

/** Stand-in for an AppLovin MAX error (SDK not served): what a failed load reports. */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError: " + message;
    }
}
