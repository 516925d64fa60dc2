/*
 * Stand-in for the Flurry analytics SDK (not served by the registry): the performance-metrics flags.
 */
package com.flurry.android;

public final class FlurryPerformance {
    public static final int ALL = 3;

    private FlurryPerformance() {
    }
}
