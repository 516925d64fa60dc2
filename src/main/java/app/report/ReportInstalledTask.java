/*
 * Sends the server the installed non-system apps that still need reporting. It needs an appId and
 * a token and lists apps through InstallReporter.listInstalledApps. When nothing is saved for the
 * token yet it sends all of them; otherwise it sends only those that pass the filter against the
 * saved list.
 */
package app.report;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import app.bean.PackageEntry;
import app.dao.PackageStore;
import app.settings.AppSettings;

import java.util.ArrayList;

public class ReportInstalledTask implements Runnable {

    public final InstallReporter owner;

    public ReportInstalledTask(InstallReporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Log.i("rewardSdk", "Report all installed package names.");
            if (TextUtils.isEmpty(AppSettings.getInstance().appId)) return;

            String token = AppSettings.getInstance().token;
            if (TextUtils.isEmpty(token)) return;

            ArrayList<PackageEntry> installedList = InstallReporter.listInstalledApps(owner);
            if (installedList == null || installedList.isEmpty()) return;

            PackageStore store = new PackageStore();
            String packages = store.getPackages(token);
            if (!TextUtils.isEmpty(packages)) {
                ArrayList<PackageEntry> savedList = owner.gson.fromJson(packages, new TypeToken<ArrayList<PackageEntry>>() {
                }.getType());
                // send only packages not already saved without a report id
                ArrayList<PackageEntry> toSend = new ArrayList<>();
                for (PackageEntry entry : installedList) {
                    boolean exists = false;
                    for (PackageEntry ep : savedList) {
                        // A match needs the same name and an empty report id on the installed
                        // entry. With "a" saved, an installed "a" without a report id is skipped,
                        // an installed "a" with report id "r1" is sent again, and an unsaved "b"
                        // is sent.
                        if (entry.getPackageName().equals(ep.getPackageName()) && TextUtils.isEmpty(entry.getReportId())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) toSend.add(entry);
                }

                if (!toSend.isEmpty()) {
                    InstallReporter.sendPackageList(owner, token, toSend);
                }
            } else {
                InstallReporter.sendPackageList(owner, token, installedList);
            }
        } catch (Exception e) {
            Log.e("rewardSdk", "Report all installed package names throw exception.", e);
        }
    }
}
