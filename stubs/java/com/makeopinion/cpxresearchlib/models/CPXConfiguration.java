package com.makeopinion.cpxresearchlib.models;

/** Stand-in for CPX Research's configuration (SDK not served): the user the surveys are for. */
public class CPXConfiguration {
    private final String userId;

    CPXConfiguration(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
