/*
 * Drives an ad task screen: each request method calls checkNetworkAndShow, signs its parameters
 * through ApiClient.buildParams, runs the API call on the io scheduler and handles the reply on
 * the Android main thread. A reply with code 0 casts its data to the expected entity and passes it
 * to the view. Any other code, or a transport error, first goes to reportError with the endpoint
 * path and then to the view, but only while isViewAttached holds. trackAdStep makes no ApiClient
 * call and only hands a local event to EventReporter.
 */
package app.presenter;

import util.ApiClient;
import app.model.ApiResponse;
import app.report.EventReporter;
import app.entity.AdEvent;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import contract.TaskDetailView;
import contract.TaskDetailPresenter;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

import offerwall.ErrorReportPresenter;

public class AdPointPresenter extends ErrorReportPresenter<TaskDetailView> implements TaskDetailPresenter {

    /**
     * Holds only the reportAdSuccess request; loadAdDetail and startAdStep store theirs in the
     * inherited disposable, and only this field is disposed and cleared in detachView.
     */
    public Disposable subscription;

    /**
     * Fills an AdEvent from the arguments and passes it, with token, to the shared EventReporter
     * instance; the view is not touched.
     */
    public void trackAdStep(String token, String userId, long oid, int from, String packageName, String date) {
        AdEvent event = new AdEvent();
        // userId must parse as a decimal long; null or other text throws NumberFormatException
        // before anything is saved.
        event.aid = Long.parseLong(userId);
        event.oid = oid;
        event.from = from;
        // Every event built here has eventType 2; only from, packageName, date and oid vary.
        event.event = 2;
        event.pkg = packageName;
        event.eventTime = date;
        EventReporter.getInstance().saveEvent(token, event);
    }

    /**
     * Calls the parent first, then disposes the pending reportAdSuccess request so its consumers
     * are no longer invoked; nulling the field makes a repeated detachView skip the dispose.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    public void reportAdSuccess() {
        checkNetworkAndShow();

        // buildParams gets null, so no endpoint-specific fields are added; reassigning
        // subscription drops the reference to any earlier request.
        HashMap<String, String> paramsMap = ApiClient.buildParams(null);

        subscription = ApiClient.getApi().adSuccess(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The consumer is typed Object, so a reply of another type throws
                        // ClassCastException here; RxJava then passes that exception to
                        // handleSuccessError.
                        ApiResponse apiResponse = (ApiResponse) o;
                        if (apiResponse.getCode() == 0) {
                            if (isViewAttached()) {
                                view.getAdPointSuccess((GetAdSuccessEntity) apiResponse.getData());
                            }
                        } else {
                            // The report is sent before the attach check, so it goes out even
                            // after the view detaches; this endpoint reports an empty string
                            // instead of request parameters.
                            reportError("/v1/ad/success", "",
                                    formatError(apiResponse.getCode(), apiResponse.getMsg()));
                            if (isViewAttached()) {
                                view.getAdPointFail(apiResponse.getCode());
                            }
                        }
                    }
                }, throwable -> handleSuccessError(throwable));
    }

    private void handleSuccessError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportError("/v1/ad/success", "", throwable.getMessage());
        if (isViewAttached()) {
            view.getAdPointException(throwable.getMessage());
        }
    }
    /**
     * Example: oid 42 puts {"oid":"42"} into the map before signing; both handlers capture the
     * signed params, so failure reports include them as Gson JSON.
     */
    public void loadAdDetail(long oid) {
        checkNetworkAndShow();
        final HashMap<String, String> map = new HashMap<>();
        map.put("oid", String.valueOf(oid));
        final HashMap<String, String> params = ApiClient.buildParams(map);
        // Writes the inherited disposable, the same field startAdStep uses, so a later call of
        // either replaces this reference.
        disposable = ApiClient.getApi().getAdDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleAdDetailResult(params, response),
                        error -> handleAdDetailError(params, error));
    }

    private void handleAdDetailResult(HashMap<String, String> params, ApiResponse response) throws Exception {
        if (response.getCode() == 0) {
            if (isViewAttached()) {
                view.onTaskDetailSuccess((TaskDetailEntity) response.getData());
            }
        } else {
            reportError("/v1/ads/detail", new Gson().toJson(params),
                    formatError(response.getCode(), response.getMsg()));
            if (isViewAttached()) {
                view.onTaskDetailFail(response.getCode());
            }
        }
    }

    private void handleAdDetailError(HashMap<String, String> params,
                                     Throwable error) throws Exception {
        error.printStackTrace();
        reportError("/v1/ads/detail", new Gson().toJson(params), error.getMessage());
        if (isViewAttached()) {
            view.onTaskDetailError(error.getMessage());
        }
    }

    /**
     * Example: oid 42 and stepId 3 give {"oid":"42","step_id":"3"} before signing.
     */
    public void startAdStep(long oid, long stepId) {
        checkNetworkAndShow();
        final HashMap<String, String> map = new HashMap<>();
        map.put("oid", String.valueOf(oid));
        map.put("step_id", String.valueOf(stepId));
        final HashMap<String, String> params = ApiClient.buildParams(map);
        disposable = ApiClient.getApi().startAdStep(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleStartStepResult(params, response),
                        error -> handleStartStepError(params, error));
    }

    private void handleStartStepResult(HashMap<String, String> params,
                                        ApiResponse response) throws Exception {
        if (response.getCode() == 0) {
            if (isViewAttached()) {
                // Success passes no response data to the view.
                view.onStartStepSuccess();
            }
        } else {
            reportError("/v1/ads/steps/start", new Gson().toJson(params),
                    formatError(response.getCode(), response.getMsg()));
            if (isViewAttached()) {
                view.onStartStepFail(response.getCode());
            }
        }
    }

    /**
     * Unlike the task record presenter, transport errors here also reach the view through
     * onStartStepError.
     */
    private void handleStartStepError(HashMap<String, String> params,
                                       Throwable error) throws Exception {
        error.printStackTrace();
        reportError("/v1/ads/steps/start", new Gson().toJson(params), error.getMessage());
        if (isViewAttached()) {
            view.onStartStepError(error.getMessage());
        }
    }
}
