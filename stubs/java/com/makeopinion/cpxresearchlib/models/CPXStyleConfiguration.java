package com.makeopinion.cpxresearchlib.models;

/** Stand-in for CPX Research's banner style (SDK not served): the survey banner is not shown here, so nothing reads it. */
public class CPXStyleConfiguration {
    public CPXStyleConfiguration(SurveyPosition position, String text, int textSize, String textColor,
                                 String backgroundColor, boolean roundedCorners) {
    }
}
