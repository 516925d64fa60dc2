/*
 * Stand-in for the ad-quality SDK's logger (the SDK is not served): writes to logcat.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.util.Log;

import org.json.JSONArray;

final class Logger {
    static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    static void logRequest(String tag, String message, JSONArray params) {
        Log.d(tag, message + " " + params);
    }
}
