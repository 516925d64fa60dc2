/*
 * Stand-in for the event generator's listener type of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

import org.json.JSONObject;

interface EventGenerator {
    interface EventGeneratedListener {
        void onEventGenerated(JSONObject event);
    }
}
