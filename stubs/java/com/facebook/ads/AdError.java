package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad error (SDK not served): a load fails only offline. */
public class AdError {
    public static final AdError NETWORK_ERROR = new AdError("Network Error");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
