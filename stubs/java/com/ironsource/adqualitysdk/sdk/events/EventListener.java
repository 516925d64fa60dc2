/*
 * Stand-in for the event listener of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

import org.json.JSONObject;

interface EventListener {
    void onEventReceived(JSONObject event);
}
