package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK's init listener (not served): the SDK's init result. */
public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String error);
}
