/*
 * Loads one page of task records: loadTaskRecords builds the query, signs it through
 * ApiClient.buildParams, runs it on the io scheduler and handles the reply on the main thread.
 * Code 0 unwraps the record list from TaskRecordListEntity for the view; any other code is
 * reported with the signed params as JSON and then passed to the view. A transport error is only
 * logged and reported, and the view gets no callback on that path.
 */
package app.presenter;

import util.ApiClient;
import app.model.ApiResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import contract.RecordListView;
import contract.RecordPresenter;

import com.google.gson.Gson;

import java.util.HashMap;

import net.youmi.overseas.android.mvp.model.TaskRecordListEntity;

import offerwall.ErrorReportPresenter;

public class TaskRecordPresenter extends ErrorReportPresenter<RecordListView> implements RecordPresenter {
    /**
     * Example: page 2 and status 1 give page "2", page_size "20", os "2" and status "1"; page_size
     * and os are fixed, so only page and status vary between calls.
     */
    public void loadTaskRecords(int page, int status) {
        checkNetworkAndShow();

        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("page_size", String.valueOf(20));
        paramsMap.put("os", "2");
        paramsMap.put("status", String.valueOf(status));

        final HashMap<String, String> signedMap = ApiClient.buildParams(paramsMap);

        disposable = ApiClient.getApi().taskRecords(signedMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleTaskRecordsResult(signedMap, response),
                        error -> handleTaskRecordsError(signedMap, error));
    }

    private void handleTaskRecordsResult(HashMap<String, String> params,
                                          ApiResponse response) throws Exception {
        if (response.getCode() == 0) {
            if (isViewAttached()) {
                view.showTaskRecordListSuccess(((TaskRecordListEntity) response.getData()).getTaskRecordEntityList());
            }
        } else {
            reportError("/v1/task_records", new Gson().toJson(params),
                    formatError(response.getCode(), response.getMsg()));
            if (isViewAttached()) {
                view.showTaskRecordListError(response.getCode());
            }
        }
    }

    private void handleTaskRecordsError(HashMap<String, String> params,
                                         Throwable error) throws Exception {
        error.printStackTrace();
        reportError("/v1/task_records", new Gson().toJson(params), error.getMessage());
    }
}
