/*
 * Checks one app's stored run-time record for a user and package and, once its count has reached
 * its limit, hands the record to ReportManager.reportRunTime. Nothing happens without an appId or
 * a stored record.
 */
package app.report;

import android.text.TextUtils;
import android.util.Log;

import app.dao.RunTimeDao;
import app.entity.RunTimeRecord;
import app.settings.AppSettings;

public class ReportRuntimeTask implements Runnable {

    public final ReportManager owner;
    public final String userId;
    public final String packageName;

    public ReportRuntimeTask(ReportManager owner, String userId, String packageName) {
        this.owner = owner;
        this.userId = userId;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            Log.i("rewardSdk", "Report app run time: " + userId + ", " + packageName);
            if (TextUtils.isEmpty(AppSettings.getInstance().appId)) return;

            RunTimeDao dao = new RunTimeDao();
            RunTimeRecord record = dao.find(userId, packageName);
            if (record == null) return;
            // Equal values already report: count 3 with limit 3 reports, count 2 does not.
            if (record.count >= record.limit) {
                ReportManager.reportRunTime(owner, record);
            }
        } catch (Exception e) {
            Log.e("rewardSdk", "Report app run time throw exception.", e);
        }
    }
}
