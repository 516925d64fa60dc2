package com.chartboost.heliumsdk.utils;

import android.util.Log;

/** Stand-in for Chartboost Mediation's partner-adapter log (SDK not served): writes each adapter event to the Android log. */
public class PartnerLogController {
    public enum PartnerAdapterEvents {
        SETUP_SUCCEEDED,
        SETUP_FAILED,
        SHOW_SUCCEEDED,
        SHOW_FAILED
    }

    public static void log(PartnerAdapterEvents event) {
        log(event, "");
    }

    public static void log(PartnerAdapterEvents event, String message) {
        Log.d("ChartboostMediation", message.isEmpty() ? event.name() : event.name() + ": " + message);
    }
}
