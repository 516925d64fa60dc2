package com.pollfish.callback;

/** Stand-in for Pollfish's PollfishOpenedListener (SDK not served). */
public interface PollfishOpenedListener {
    void onPollfishOpened();
}
