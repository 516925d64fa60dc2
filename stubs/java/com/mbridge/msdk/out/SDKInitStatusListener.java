/*
 * Stand-in for com.mbridge.msdk.out.SDKInitStatusListener of the Mintegral SDK (not served): the
 * two outcomes of the SDK's initialisation.
 */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String error);
}
