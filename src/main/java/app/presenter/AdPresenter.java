/*
 * Fetches the ad point value and pages of offer tasks for an attached AdListView, and queues ad
 * list events with EventReporter. Each request builds its parameters, runs the call on the I/O
 * scheduler, handles the result on the main thread, and stores the subscription in the inherited
 * disposable field, replacing the one held before. A non-zero response code or a transport error
 * is sent through reportError under its endpoint path. After that the view, if it is still
 * attached, gets a failure or error callback.
 */
package app.presenter;

import android.util.Log;

import com.google.gson.Gson;

import app.entity.AdEvent;

import util.ApiClient;

import app.report.EventReporter;

import app.settings.AppSettings;

import app.model.ApiResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.TaskListEntity;

import contract.AdContract;
import contract.AdListView;

import offerwall.ErrorReportPresenter;

import java.util.HashMap;
import java.util.List;

public class AdPresenter extends ErrorReportPresenter<AdListView> implements AdContract {
    /**
     * Read once when the presenter is created, and every requestTaskList call sends this same
     * snapshot. Apps installed later are left out until a new presenter is built.
     */
    public final List<String> packageNames = ApiClient.getInstalledPackages(YoumiOffersWallSdk.getApp());

    public void requestAdPoint() {
        checkNetworkAndShow();
        // No extra parameters are added, so only what buildParams supplies is sent.
        HashMap<String, String> paramsMap = ApiClient.buildParams(null); // 请求参数 便于错误上报
        disposable = ApiClient.getApi()
                .adSuccess(paramsMap) // 请求参数 便于错误上报
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> {
                            // Code 0 is success. Any other code is reported for /v1/ad/success
                            // with an empty string as the params text, because paramsMap is not
                            // serialized on this path, and is then passed to getAdPointFail.
                            if (result.getCode() == 0) {
                                // A success that arrives after the view has gone is dropped
                                // without a report.
                                if (!isViewAttached()) return;
                                view.getAdPointSuccess(result.getData());
                            } else {
                                // 上报错误日志
                                reportError("/v1/ad/success", "", formatError(result.getCode(), result.getMsg()));
                                if (isViewAttached()) {
                                    view.getAdPointFail(result.getCode());
                                }
                            }
                        },
                        error -> {
                            // 上报错误日志
                            handleAdSuccessError(error);
                        }
                );
    }

    /**
     * page is sent unchanged, with 20 items per page.
     */
    public void requestTaskList(int page) {
        checkNetworkAndShow();
        HashMap<String, String> paramsForRequest = new HashMap<>();
        paramsForRequest.put("page", String.valueOf( page));
        paramsForRequest.put("page_size", String.valueOf( 20));
        // The os and vt values are fixed and go out with every page request.
        paramsForRequest.put("os", "2");
        paramsForRequest.put("vt", "53adac28425948f7b453cXVwZW5nY2hvbmc");
        StringBuilder packageList = new StringBuilder();
        int length = packageNames.size();
        // Joins the names with commas and no trailing comma, so a, b, c gives "a,b,c". An empty
        // list sends xpkgs as an empty string.
        for (int i = 0; i < length; i++) {
            packageList.append((i != length - 1) ? packageNames.get(i) + "," : packageNames.get(i));
        }

        paramsForRequest.put("xpkgs", packageList.toString());

        // The same map is sent to the API and serialized to JSON in error reports, so a report
        // shows the exact request.
        HashMap<String, String> paramsMap = ApiClient.buildParams(paramsForRequest); // 请求参数 便于错误上报
        disposable = ApiClient.getApi()
                .ads(paramsMap) // 请求参数 便于错误上报
                .subscribeOn(Schedulers.io()) // I/O 线程 发送网络请求
                .observeOn(AndroidSchedulers.mainThread()) // AS 线程 处理返回结果
                .subscribe(
                        result -> handleTaskListResult(paramsMap, result),
                        error -> handleAdsError(paramsMap, error)
                );
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void reportAdEvent(String token, String userId, String date) {
        AdEvent event = new AdEvent();
        // Here aid is taken from the AppSettings userId. A null or non-numeric value makes
        // Long.parseLong throw NumberFormatException before anything is saved.
        event.aid = Long.parseLong(AppSettings.getInstance().userId);
        event.event = 1;
        event.eventTime = date;
        EventReporter.getInstance().saveEvent(token, event);
    }

    /**
     * A tap on a task row: the same list event as reportAdEvent, naming the task tapped.
     */
    public void clickAdEvent(String token, String userId, long oid, String date) {
        AdEvent event = new AdEvent();
        // Here aid is parsed from the userId argument, so the argument must be a decimal long
        // string or NumberFormatException is thrown.
        event.aid = Long.parseLong(userId);
        event.oid = oid;
        event.event = 1;
        event.eventTime = date;
        EventReporter.getInstance().saveEvent(token, event);
    }

    /**
     * 处理业务异常
     *
     * @param e Throwable
     */
    private void handleAdSuccessError(Throwable e) throws Exception {
        // A transport failure reports the exception message and passes the same message to
        // getAdPointException. Throwable.getMessage may return null.
        e.printStackTrace();
        // 上报错误日志
        reportError("/v1/ad/success", "", e.getMessage());
        if (isViewAttached()) {
            view.getAdPointException(e.getMessage());
        }
    }

    /**
     * 处理业务结果
     *
     * @param params   请求参数 便于错误上报
     * @param response ApiResponse<TaskListEntity>
     */
    private void handleTaskListResult(HashMap<String, String> params, ApiResponse<TaskListEntity> response) throws Exception {
        if (response.getCode() == 0) {
            // A null payload or an empty task list returns with no view callback at all, so the
            // view gets neither success nor error for an empty page.
            if (response.getData() == null || response.getData().getTaskEntityList().isEmpty()) return;
            if (isViewAttached()) {
                view.showTaskListSuccess(response.getData().getTaskEntityList());
            }
        } else {
            // A failure code is reported with the request map as JSON, then passed with the server
            // message to showTaskListError.
            reportError("/v1/ads", new Gson().toJson(params), formatError(response.getCode(), response.getMsg()));
            if (isViewAttached()) {
                view.showTaskListError(response.getCode(), response.getMsg());
            }
        }
    }

    /**
     * 处理业务异常
     *
     * @param params 请求参数 便于错误上报
     * @param e      Throwable
     */
    private void handleAdsError(HashMap<String, String> params, Throwable e) throws Exception {
        // A transport error is logged, reported, and shown as the network error dialog rather than
        // through showTaskListError.
        Log.e("youmiOffersWall", "[RxJava Error:] " + e.getMessage());
        reportError("/v1/ads", new Gson().toJson(params), e.getMessage());
        e.printStackTrace();
        if (isViewAttached()) {
            view.showNetErrDialog();
        }
    }
}
