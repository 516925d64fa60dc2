package com.alvarel.sdkone.offerwall;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the sdkone offer wall's configuration (SDK not served). The unique id is the user
 * the wall opens for; the app key, loader image and full-screen flag steer the wall service and
 * its loader, which are not here.
 */
public class OfferWallConfig {
    final String uniqueId;

    private OfferWallConfig(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public static class Builder {
        private String uniqueId;

        public Builder(Context context, String appKey) {
        }

        public Builder setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder setLoaderBackgroundBitmap(Bitmap bitmap) {
            return this;
        }

        public Builder setFullscreenEnabled(boolean fullscreen) {
            return this;
        }

        public OfferWallConfig build() {
            return new OfferWallConfig(uniqueId);
        }
    }
}
