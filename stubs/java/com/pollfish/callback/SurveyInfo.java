package com.pollfish.callback;

/** Stand-in for Pollfish's survey info (SDK not served); its callers read nothing from it. */
public class SurveyInfo {
    public SurveyInfo() {
    }
}
