/*
 * Stand-in for the ad-quality SDK's error reporter (the SDK is not served): keeps each reported
 * error in memory and writes it to logcat; the SDK's server can't be had.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ErrorReporter {
    static final List<Throwable> reported = new CopyOnWriteArrayList<>();

    static void report(String tag, String message, String detail, Throwable error) {
        reported.add(error);
        Log.e(tag, message + " " + detail, error);
    }
}
