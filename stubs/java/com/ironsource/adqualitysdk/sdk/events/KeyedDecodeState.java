/*
 * Stand-in for shared state of the ad-quality SDK's hidden-string decoder (the SDK is not served):
 * the fields the decoder in ReportTask uses. Its key step is not written: the hidden strings are
 * not decoded, so prepare() refuses.
 */
package com.ironsource.adqualitysdk.sdk.events;

final class KeyedDecodeState {
    static final Object lock = new Object();
    static int index;
    static int offset;

    static char[] prepare(long key, char[] input, int factor) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
