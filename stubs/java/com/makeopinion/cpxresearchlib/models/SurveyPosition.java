package com.makeopinion.cpxresearchlib.models;

/** Stand-in for CPX Research's banner positions (SDK not served). */
public enum SurveyPosition {
    SideRightNormal
}
