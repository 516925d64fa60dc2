/*
 * Stand-in for the listener registry's entries of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

final class ListenerRegistry {
    /** A registered listener, told through a NotifyTask when the server refuses the SDK. */
    static final class ListenerItem {
        final Runnable onRefused;

        ListenerItem(Runnable onRefused) {
            this.onRefused = onRefused;
        }
    }
}
