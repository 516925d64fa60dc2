package com.pollfish.callback;

/** Stand-in for Pollfish's PollfishSurveyNotAvailableListener (SDK not served). */
public interface PollfishSurveyNotAvailableListener {
    void onPollfishSurveyNotAvailable();
}
