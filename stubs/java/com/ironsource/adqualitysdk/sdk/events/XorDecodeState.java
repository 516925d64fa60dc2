/*
 * Stand-in for shared state of the ad-quality SDK's hidden-string decoders (the SDK is not served):
 * the fields the decoders in DelayedCheckTask and ShowEventTask use. Holds no data and decodes
 * nothing.
 */
package com.ironsource.adqualitysdk.sdk.events;

final class XorDecodeState {
    static final Object lock = new Object();
    static int factor;
    static int index;
}
