package com.pollfish.callback;

/** Stand-in for Pollfish's PollfishClosedListener (SDK not served). */
public interface PollfishClosedListener {
    void onPollfishClosed();
}
