/*
 * Stand-in for the Flurry analytics SDK (not served by the registry): the builder the offer-wall
 * SDK calls. It collects no analytics.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static final class Builder {
        public Builder withDataSaleOptOut(boolean optOut) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withPerformanceMetrics(int metrics) {
            return this;
        }

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String key) {
        }
    }
}
