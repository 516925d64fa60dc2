package com.makeopinion.cpxresearchlib.models;

/**
 * Stand-in for CPX Research's configuration builder (SDK not served). The app id, secure hash and
 * style steer the survey service and its banner, which are not here.
 */
public class CPXConfigurationBuilder {
    private final String userId;

    public CPXConfigurationBuilder(String appId, String userId, String secureHash, CPXStyleConfiguration style) {
        this.userId = userId;
    }

    public CPXConfiguration build() {
        return new CPXConfiguration(userId);
    }
}
