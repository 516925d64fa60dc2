/*
 * Stand-in for the request listener of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

interface ResponseListener {
    void onResponse(Request request);

    void onError(Request request, String message);
}
