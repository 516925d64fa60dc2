/*
 * Stand-in for the connectivity monitor's listener type of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

interface ConnectivityMonitor {
    interface ConnectionListener {
        void onConnectionChanged(int connection);
    }
}
