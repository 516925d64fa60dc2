package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK's cache error (not served); a filled stand-in ad never raises one. */
public class CacheError {
    public enum Code {
        NO_AD_FOUND
    }

    private final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
