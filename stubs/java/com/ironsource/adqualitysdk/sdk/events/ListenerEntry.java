/*
 * Stand-in for a retry-queue entry of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

final class ListenerEntry {
    private final Object key;

    ListenerEntry(Object key) {
        this.key = key;
    }

    Object getKey() {
        return key;
    }
}
