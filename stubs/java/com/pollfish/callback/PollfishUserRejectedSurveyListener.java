package com.pollfish.callback;

/** Stand-in for Pollfish's PollfishUserRejectedSurveyListener (SDK not served). */
public interface PollfishUserRejectedSurveyListener {
    void onUserRejectedSurvey();
}
