/*
 * Stand-in for shared state of the ad-quality SDK's hidden-string decoder (the SDK is not served):
 * the fields the decoder in CrashHandler uses. Holds no data and decodes nothing.
 */
package com.ironsource.adqualitysdk.sdk.events;

final class DecodeStateTwo {
    static final Object lock = new Object();
    static int index;
}
