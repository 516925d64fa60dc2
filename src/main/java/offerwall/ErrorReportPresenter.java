/*
 * Sends failure records to the server and guards a view that can show a no-network dialog.
 * reportError builds a record from the stored user id and token plus the failing request and posts
 * it off the main thread, keeping the subscription in disposable. detachView clears the view and
 * cancels that subscription, so call it when the view goes away. checkNetworkAndShow reaches the
 * view only while one is attached.
 */
package offerwall;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.ErrorRecordEntity;
import net.youmi.overseas.android.utils.NetworkTypeEnum;

import app.model.ApiResponse;
import util.ApiClient;
import app.settings.AppSettings;

public class ErrorReportPresenter<V extends NetErrorListener> {

    public V view;

    /**
     * Only a response code of 0 is logged; any other code passes without notice.
     */
    public static void checkUploadResult(ApiResponse response) throws Exception {
        if (response.getCode() == 0) {
            Log.i("offersWall", "upload error success");
        }
    }

    public Disposable disposable;

    public void reportError(String url, String body, String errMsg) {

        // Both ids fall back to 0 when not stored; a stored value that is not a number makes
        // parseLong throw out of this method before anything is sent.
        long userId = 0L;
        if (!TextUtils.isEmpty(AppSettings.getInstance().userId)) {
            userId = Long.parseLong(AppSettings.getInstance().userId);
        }

        long token = 0L;
        if (!TextUtils.isEmpty(AppSettings.getInstance().token)) {
            token = Long.parseLong(AppSettings.getInstance().token);
        }

        ErrorRecordEntity errorRecordEntity =
                new ErrorRecordEntity(
                        userId,
                        token,
                        url,
                        body,
                        errMsg);

        // The request runs on the io scheduler and the result handler on the main thread; an
        // upload failure is only printed and never reported again.
        disposable = ApiClient.getApi()
                .uploadErrorRecord(errorRecordEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ErrorReportPresenter::checkUploadResult,
                        Throwable::printStackTrace);
    }

    /**
     * Safe to call twice: the second call finds both fields already null and does nothing.
     */
    public void detachView() {
        this.view = null;
        if (null != disposable) {
            disposable.dispose();
            disposable = null;
        }
    }

    public String formatError(int code, String msg) {
        return "errCode = " + code + "，msg = " + msg;
    }

    public void checkNetworkAndShow() {
        if (ApiClient.getNetworkType(YoumiOffersWallSdk.getApp()) == NetworkTypeEnum.NO_NETWORK) {
            if (isViewAttached()) {
                view.showNetErrDialog();
            }
        }
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
