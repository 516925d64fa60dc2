/*
 * Sends one run-time report per call: the record's package, run time and target time go through
 * ApiClient.buildParams, the request runs on the io scheduler and its reply is handled on the main
 * thread. A reply code other than 0 goes to owner.reportError with the endpoint path and the
 * signed parameters as JSON; a transport failure is only printed.
 */
package app.report;

import com.google.gson.Gson;

import java.util.HashMap;

import app.entity.RunTimeRecord;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.ApiClient;

/**
 * Reports the run time that AppRuntimeMonitor credits to a task's package.
 */
public class ReportManager extends BaseReporter {
    public static final ReportManager INSTANCE = new ReportManager();

    public static void reportRunTime(ReportManager owner, RunTimeRecord record) {
        HashMap<String, String> params = new HashMap<>();
        params.put("package", record.packageName);
        // Numbers are sent as decimal strings, e.g. runTime 1200 and targetTime 3600 become "1200"
        // and "3600".
        params.put("run_time", String.valueOf(record.runTime));
        params.put("target_time", String.valueOf(record.targetTime));
        HashMap<String, String> signed = ApiClient.buildParams(params);
        ApiClient.getApi().reportRunTime(signed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 0) {
                        owner.reportError("/v1/run_time", new Gson().toJson(signed), "errCode = " + response.getCode() + "，msg = " + response.getMsg());
                    }
                }, Throwable::printStackTrace);
    }
}
