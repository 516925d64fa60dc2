package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

/** Stand-in for the Chartboost SDK's start callback (not served); the error is null on success. */
public interface StartCallback {
    void onStartCompleted(StartError error);
}
