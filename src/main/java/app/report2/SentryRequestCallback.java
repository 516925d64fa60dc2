/*
 * Receives the outcome of each posted report and only logs it: a debug line on success, an error
 * line carrying the exception on failure.
 */
package app.report2;

import android.util.Log;

/**
 * Simple callback for the SentryUtils
 */
final class SentryRequestCallback implements RequestCallback {
    @Override
    public final void onSuccess(HttpResult response) {
        Log.d(SentryUtils.TAG, "Network request completed successfully");
    }
    @Override
    public final void onError(Exception exception) {
        Log.e(SentryUtils.TAG, "Network Request onError", exception);
    }
}
