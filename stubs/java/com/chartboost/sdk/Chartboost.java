package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Chartboost SDK 9 entry point (not served; ads are not rebuilt). Start
 * completes without error through its callback on the main looper; the consents given are
 * kept per privacy standard.
 */
public class Chartboost {
    private static final Map<String, DataUseConsent> consents = new HashMap<>();

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.put(consent.getPrivacyStandard(), consent);
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        // The app id and signature are ignored and start always reports success, unlike the
        // Chartboost SDK, which checks them with its server and can report a StartError.
        new Handler(Looper.getMainLooper()).post(() -> callback.onStartCompleted(null));
    }

    /** The stand-in writes no SDK log, so the level changes nothing. */
    public static void setLoggingLevel(LoggingLevel level) {
    }
}
