package com.pollfish.callback;

/** Stand-in for Pollfish's PollfishSurveyReceivedListener (SDK not served). */
public interface PollfishSurveyReceivedListener {
    void onPollfishSurveyReceived(SurveyInfo surveyInfo);
}
