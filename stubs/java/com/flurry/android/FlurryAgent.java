package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Flurry Analytics (SDK not served; its collector is an outside service). The
 * builder takes the settings its callers give; build() starts the agent, which records nothing
 * beyond a log line, since no analytics is sent from here.
 */
public class FlurryAgent {
    public static class Builder {
        private boolean logEnabled;
        private int logLevel = Log.WARN;

        /**
         * Data-sale opt-out, crash capture, background sessions and performance metrics are all
         * ignored here, unlike Flurry, which applies them.
         */
        public Builder withDataSaleOptOut(boolean optOut) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withPerformanceMetrics(int metrics) {
            return this;
        }

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (logEnabled) {
                Log.println(logLevel, "FlurryAgent", "started for " + apiKey);
            }
        }
    }
}
