package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK (not served; ads are not rebuilt). Initialisation completes at
 * once through its listener on the main looper; the ad service fills every request.
 */
public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context) {
        initializeSdk(context, null);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
        }
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Only MAX mediates here, so the provider changes nothing. */
    public void setMediationProvider(String mediationProvider) {
    }

    /** The user id goes with the ad network's server-side reward callbacks, which no stand-in makes. */
    public void setUserIdentifier(String userIdentifier) {
    }
}
