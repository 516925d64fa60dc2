package com.chartboost.heliumsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import standin.Network;

/**
 * Stand-in for the Chartboost Mediation (Helium 4.x) SDK entry point (not served; ads are not
 * rebuilt). start completes through its listener on the main looper: without error while the
 * device is online, with the SDK's network error offline.
 */
public class HeliumSdk {
    public interface HeliumSdkListener {
        /** The error is null when the SDK started. */
        void didInitialize(Error error);
    }

    public static void start(Context context, String appId, String appSignature,
                             HeliumInitializationOptions options, HeliumSdkListener listener) {
        Error error = Network.isOnline(context) ? null : new Error("Network error: no connection");
        new Handler(Looper.getMainLooper()).post(() -> listener.didInitialize(error));
    }

    /** Consent only matters to the ad networks' own servers, which no stand-in reaches. */
    public static void setSubjectToGDPR(boolean isSubject) {
    }

    /** Consent only matters to the ad networks' own servers, which no stand-in reaches. */
    public static void setCCPAConsent(boolean hasGivenConsent) {
    }

    /** The user id goes with the ad network's server-side reward callbacks, which no stand-in makes. */
    public static void setUserIdentifier(String userIdentifier) {
    }
}
