package com.pollfish.callback;

/** Stand-in for Pollfish's PollfishSurveyCompletedListener (SDK not served). */
public interface PollfishSurveyCompletedListener {
    void onPollfishSurveyCompleted(SurveyInfo surveyInfo);
}
