package com.pollfish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pollfish.builder.Params;
import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.SurveyInfo;

import standin.WebWallActivity;
import standin.Network;

/**
 * Stand-in for the Pollfish survey SDK (not served; its survey service is an outside service).
 * As with Pollfish, the activity given to initWith hears the events through the Pollfish listener
 * interfaces it implements. initWith reports, on the main looper, a received survey (the
 * offerwall) while the device is online, and no survey available while it is offline; show()
 * then opens the plain wall screen (standin.WebWallActivity) for the request UUID, reporting
 * opened, and closed when that screen finishes. show() before a survey is received does nothing.
 */
public class Pollfish {
    private static Activity activity;
    private static Params params;
    private static boolean surveyReceived;

    public static void initWith(Activity activity, Params params) {
        Pollfish.activity = activity;
        Pollfish.params = params;
        surveyReceived = false;
        boolean online = Network.isOnline(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!online) {
                if (activity instanceof PollfishSurveyNotAvailableListener) {
                    ((PollfishSurveyNotAvailableListener) activity).onPollfishSurveyNotAvailable();
                }
                return;
            }
            surveyReceived = true;
            if (activity instanceof PollfishSurveyReceivedListener) {
                ((PollfishSurveyReceivedListener) activity).onPollfishSurveyReceived(new SurveyInfo());
            }
        });
    }

    /**
     * No survey can be completed or turned down here: onPollfishSurveyCompleted, onUserNotEligible
     * and onUserRejectedSurvey are never called, while the real Pollfish calls them as the user
     * takes, fails or rejects a survey.
     */
    public static void show() {
        if (!surveyReceived) {
            return;
        }
        Activity host = activity;
        WebWallActivity.open(host, "Pollfish", params.getRequestUUID(),
                host instanceof PollfishOpenedListener ? ((PollfishOpenedListener) host)::onPollfishOpened : null,
                host instanceof PollfishClosedListener ? ((PollfishClosedListener) host)::onPollfishClosed : null);
    }
}
