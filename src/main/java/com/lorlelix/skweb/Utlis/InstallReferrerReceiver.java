/*
 * Captures the install referrer on the app's first launch. onReceive reacts to
 * PACKAGE_FIRST_LAUNCH by keeping the context and opening an InstallReferrerClient with this
 * object as its listener. When setup reports OK, the referrer string is read and written under
 * "referrer" in the private "referrer" preferences file, which MyFirebaseMessagingService also
 * uses for gsm_id; other response codes are only logged.
 */
package com.lorlelix.skweb.Utlis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import app.prefs.SharedPrefsStore;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerReceiver extends BroadcastReceiver
                                     implements InstallReferrerStateListener {

    protected static final String TAG = "InstallReferrerReceiver";

    private InstallReferrerClient referrerClient;

    /**
     * Set in onReceive before startConnection, so the setup callback has it when it fires.
     */
    Context context;

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                Log.d(TAG, "InstallReferrer Response.OK");

                try {
                    ReferrerDetails response = referrerClient.getInstallReferrer();

                    String referrerUrl = response.getInstallReferrer();

                    response.getReferrerClickTimestampSeconds();
                    response.getInstallBeginTimestampSeconds();


                    Log.d(TAG, "InstallReferrer " + referrerUrl);
                    // The file is opened in MODE_PRIVATE, and a later OK result overwrites the
                    // stored referrer.
                    SharedPrefsStore prefs = new SharedPrefsStore(context, "referrer", Context.MODE_PRIVATE);
                    prefs.put("referrer", referrerUrl);
                    referrerClient.endConnection();

                } catch (RemoteException e) {
                    // On a RemoteException nothing is stored, and the error is only logged.
                    Log.e(TAG, e.getMessage() + "");
                }

                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                Log.w(TAG, "InstallReferrer Response.FEATURE_NOT_SUPPORTED");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                Log.w(TAG, "InstallReferrer Response.SERVICE_UNAVAILABLE");
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                Log.w(TAG, "InstallReferrer Response.DEVELOPER_ERROR");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                Log.w(TAG, "InstallReferrer Response.SERVICE_DISCONNECTED");
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null one, is ignored; checking for null first avoids calling
        // equals on it.
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.PACKAGE_FIRST_LAUNCH")) {
            this.context = context;
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(this);
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Only logs; no reconnection is attempted here.
        Log.w(TAG, "InstallReferrer onInstallReferrerServiceDisconnected()");
    }
}
