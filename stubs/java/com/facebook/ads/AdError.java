package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad error (SDK not served); a filled stand-in ad never raises one. */
public class AdError {
    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
