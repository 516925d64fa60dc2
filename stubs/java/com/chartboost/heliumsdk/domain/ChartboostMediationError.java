package com.chartboost.heliumsdk.domain;

/** Stand-in for Chartboost Mediation's error codes (SDK not served): those its callers name. */
public enum ChartboostMediationError {
    CM_INITIALIZATION_FAILURE_UNKNOWN,
    CM_SHOW_FAILURE_UNKNOWN
}
