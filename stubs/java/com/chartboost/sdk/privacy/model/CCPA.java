package com.chartboost.sdk.privacy.model;

/** Stand-in for the Chartboost SDK's CCPA consent (not served). */
public class CCPA extends DataUseConsent {
    public enum CCPA_CONSENT {
        OPT_IN_SALE
    }

    public CCPA(CCPA_CONSENT consent) {
        super("us_privacy", consent);
    }
}
