package com.flurry.android;

/** Stand-in for Flurry's performance-metric flags (SDK not served). */
public final class FlurryPerformance {
    public static final int ALL = 0xFF;

    private FlurryPerformance() {
    }
}
