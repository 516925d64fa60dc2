/*
 * Runnable that looks up the install record of packageName under AppSettings' current token and
 * hands it to owner.reportInstalledPackage. Nothing happens when no record exists, and any
 * exception is logged under tag rewardSdk instead of leaving run.
 */
package app.report;

import android.util.Log;

import app.dao.InstallDao;
import app.entity.InstallRecord;
import app.settings.AppSettings;

/**
 * Reports the install of pkg for the task step stored for the current token.
 */
public class InstallReportTask implements Runnable {

    public final InstallReporter owner;
    public final String packageName;

    public InstallReportTask(InstallReporter owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            // The token is read when run executes, not when the task is built.
            InstallRecord record = new InstallDao().find(AppSettings.getInstance().token, packageName);
            if (record != null) {
                owner.reportInstalledPackage(record);
            }
        } catch (Exception e) {
            Log.e("rewardSdk", "Report installed package throw exception: " + packageName, e);
        }
    }
}
