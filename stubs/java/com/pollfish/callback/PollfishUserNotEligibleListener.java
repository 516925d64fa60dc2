package com.pollfish.callback;

/** Stand-in for Pollfish's PollfishUserNotEligibleListener (SDK not served). */
public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}
