package com.chartboost.sdk;

/** Stand-in for the Chartboost SDK's logging levels (not served). */
public enum LoggingLevel {
    ALL
}
