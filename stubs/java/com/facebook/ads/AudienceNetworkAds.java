package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network's entry point (SDK not served): there is nothing to set up before a load. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
