package com.ayetstudios.publishersdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;

import standin.WebWallActivity;

/**
 * Stand-in for the ayeT publisher SDK (not served; its offer service is an outside service). init
 * reports, on the main looper, the balance the stand-in holds: nothing can be earned without the
 * offer service, so it holds none and the balance never changes. showOfferwall opens the plain
 * wall screen (standin.WebWallActivity) for the user.
 */
public class AyetSdk {
    private static final SdkUserBalance balance = new SdkUserBalance(0, 0, 0);
    private static String userId;

    public static void init(Application application, String userId, UserBalanceCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AyetSdk.userId = userId;
            callback.userBalanceInitialized(balance);
        });
    }

    public static boolean isInitialized() {
        return userId != null;
    }

    public static void showOfferwall(Application application, String placementTag) {
        WebWallActivity.open(application, "ayeT " + placementTag, userId, null, null);
    }
}
