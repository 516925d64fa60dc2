/*
 * Uploads a failure record (URL, body, error message and two ids parsed from the app settings) on
 * the IO scheduler and handles the reply on the main thread. Subclasses share its single-thread
 * executor and its subscription field, which a reply disposes only while the field still holds
 * that reply's own request.
 */
package app.report;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.ApiClient;
import app.model.ApiResponse;
import app.settings.AppSettings;

import net.youmi.overseas.android.mvp.model.ErrorRecordEntity;

public class BaseReporter {
    public Disposable subscription;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void reportError(String url, String body, String errMsg) {
        // An empty userId or token gives 0; a non-numeric one throws NumberFormatException before
        // any request is made.
        long sdkUid = !TextUtils.isEmpty(AppSettings.getInstance().userId)
                ? Long.parseLong(AppSettings.getInstance().userId) : 0L;
        long appId = !TextUtils.isEmpty(AppSettings.getInstance().token)
                ? Long.parseLong(AppSettings.getInstance().token) : 0L;
        ErrorRecordEntity entity = new ErrorRecordEntity(sdkUid, appId, url, body, errMsg);
        // The one-slot array lets the callback read the handle, which is assigned only after
        // subscribe returns.
        final Disposable[] request = new Disposable[1];
        subscription = request[0] = ApiClient.getApi().uploadErrorRecord(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> onErrorReported(request[0], apiResponse), Throwable::printStackTrace);
    }

    private void onErrorReported(Disposable request, ApiResponse response) throws Exception {
        if (response.getCode() == 0) {
            Log.i("rewardSdk", "upload error success");
        }
        // The subscription is released whatever the response code is.
        release(request);
    }

    /** Releases the shared field, but only while it still holds request and not a later one in flight. */
    protected void release(Disposable request) {
        if (subscription == request) {
            subscription.dispose();
            subscription = null;
        }
    }
}
