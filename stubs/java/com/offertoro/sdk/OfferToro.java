package com.offertoro.sdk;

import android.app.Activity;

import standin.WebWallActivity;

/**
 * Stand-in for the OfferToro offer-wall SDK's entry (not served; its wall service is an outside
 * service): getInstance() is the instance, init(appId, secretKey, userId) sets it up,
 * showOfferWall(activity) opens the wall, here the plain wall screen (standin.WebWallActivity) for
 * the user set up.
 */
public class OfferToro {
    private static final OfferToro INSTANCE = new OfferToro();
    private String userId;

    public static OfferToro getInstance() {
        return INSTANCE;
    }

    /**
     * appId and secretKey are dropped here, since no wall service is reached; the real SDK uses
     * them to set up its wall.
     */
    public void init(String appId, String secretKey, String userId) {
        this.userId = userId;
    }

    public void showOfferWall(Activity activity) {
        WebWallActivity.open(activity, "OfferToro", userId, null, null);
    }
}
