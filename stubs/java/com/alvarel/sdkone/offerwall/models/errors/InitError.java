package com.alvarel.sdkone.offerwall.models.errors;

/** Stand-in for the sdkone offer wall's init error (SDK not served): its message, logged by its callers. */
public class InitError {
    private final String message;

    public InitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
