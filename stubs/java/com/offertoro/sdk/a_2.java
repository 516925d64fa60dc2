package com.offertoro.sdk;

import android.app.Activity;

import standin.WebWallActivity;

/**
 * Stand-in for the OfferToro offer-wall SDK's entry (not served; its wall service is an outside
 * service), under the short names its caller uses: d() is the instance, i(appId, secretKey,
 * userId) sets it up, j(activity) opens the wall, here the plain wall screen
 * (standin.WebWallActivity) for the user set up.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private String userId;

    public static a_2 d() {
        return INSTANCE;
    }

    public void i(String appId, String secretKey, String userId) {
        this.userId = userId;
    }

    public void j(Activity activity) {
        WebWallActivity.open(activity, "OfferToro", userId, null, null);
    }
}
