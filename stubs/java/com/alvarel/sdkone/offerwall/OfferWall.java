package com.alvarel.sdkone.offerwall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alvarel.sdkone.offerwall.models.OfferWallInitListener;
import com.alvarel.sdkone.offerwall.models.OfferWallListener;

import standin.WebWallActivity;

/**
 * Stand-in for the sdkone offer wall (SDK not served; its wall service is an outside service).
 * init succeeds through its listener on the main looper; launch opens the plain wall screen
 * (standin.WebWallActivity) for the configured user, reporting showed, and closed when that
 * screen finishes. No reward is claimed without the wall service.
 */
public class OfferWall {
    private static OfferWallConfig config;

    public static void init(OfferWallConfig config, OfferWallInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            OfferWall.config = config;
            listener.onInitSuccess();
        });
    }

    public static void launch(Activity activity, OfferWallListener listener) {
        if (config == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailed("offer wall is not initialized"));
            return;
        }
        WebWallActivity.open(activity, "Offer wall", config.uniqueId,
                listener::onOfferWallShowed, listener::onOfferWallClosed);
    }
}
