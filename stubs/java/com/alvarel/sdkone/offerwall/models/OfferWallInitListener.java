package com.alvarel.sdkone.offerwall.models;

import com.alvarel.sdkone.offerwall.models.errors.InitError;

/** Stand-in for the sdkone offer wall's init listener (SDK not served). */
public interface OfferWallInitListener {
    void onInitSuccess();

    void onInitFailed(InitError error);
}
