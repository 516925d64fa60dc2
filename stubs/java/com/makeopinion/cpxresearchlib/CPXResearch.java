package com.makeopinion.cpxresearchlib;

import android.app.Activity;

import com.makeopinion.cpxresearchlib.models.CPXConfiguration;

import standin.WebWallActivity;

/**
 * Stand-in for the CPX Research survey SDK (not served; its survey service is an outside
 * service). init keeps the configuration; openSurveyList opens the plain wall screen
 * (standin.WebWallActivity) for the configured user. Called from Java as the Kotlin SDK is,
 * through its Companion.
 */
public class CPXResearch {
    public static final Companion Companion = new Companion();

    private final CPXConfiguration configuration;

    private CPXResearch(CPXConfiguration configuration) {
        this.configuration = configuration;
    }

    public static final class Companion {
        private Companion() {
        }

        public CPXResearch init(CPXConfiguration configuration) {
            return new CPXResearch(configuration);
        }
    }

    public void openSurveyList(Activity activity) {
        WebWallActivity.open(activity, "CPX Research", configuration.getUserId(), null, null);
    }
}
