package com.unity3d.services.core.properties;

import android.content.Context;

/**
 * Stand-in for Unity Ads' client properties (SDK not served). The context is the one Unity Ads was
 * started with; nothing starts Unity Ads here, so there is none.
 */
public class ClientProperties {
    public static Context getApplicationContext() {
        return null;
    }
}
