package com.chartboost.heliumsdk.domain;

/** Stand-in for Chartboost Mediation's ad exception (SDK not served): an error code as an exception. */
public class ChartboostMediationAdException extends Exception {
    private final ChartboostMediationError chartboostMediationError;

    public ChartboostMediationAdException(ChartboostMediationError error) {
        super(error.name());
        this.chartboostMediationError = error;
    }

    public ChartboostMediationError getChartboostMediationError() {
        return chartboostMediationError;
    }
}
