package com.chartboost.sdk.privacy.model;

/** Stand-in for the Chartboost SDK's data-use consent (not served): a consent value under a privacy standard. */
public abstract class DataUseConsent {
    private final String privacyStandard;
    final Object consent;

    DataUseConsent(String privacyStandard, Object consent) {
        this.privacyStandard = privacyStandard;
        this.consent = consent;
    }

    public String getPrivacyStandard() {
        return privacyStandard;
    }
}
