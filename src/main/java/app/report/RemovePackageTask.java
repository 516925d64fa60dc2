/*
 * Removes one uninstalled package from the saved package list of the current token and deletes its
 * install task. It reads the saved JSON list, drops the first entry whose name matches exactly,
 * writes the list back and then deletes the task row.
 */
package app.report;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import app.bean.PackageEntry;
import app.dao.InstallDao;
import app.dao.PackageStore;
import app.db.DbHelper;
import app.settings.AppSettings;

import java.util.ArrayList;

public class RemovePackageTask implements Runnable {

    public final InstallReporter owner;
    public final String packageName;

    public RemovePackageTask(InstallReporter owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            Log.i("rewardSdk", "Remove uninstalled package name: " + packageName);
            String token = AppSettings.getInstance().token;
            if (TextUtils.isEmpty(token)) return;

            PackageStore store = new PackageStore();
            String savedPackages = store.getPackages(token);
            if (TextUtils.isEmpty(savedPackages)) return;
            // A quick substring test: a hit such as "com.app" inside "com.apps" still passes, and
            // the exact match below then finds nothing and returns.
            if (!savedPackages.contains(packageName)) return;

            ArrayList<PackageEntry> savedList = owner.gson.fromJson(savedPackages, new TypeToken<ArrayList<PackageEntry>>() {
            }.getType());
            PackageEntry toRemove = null;
            for (PackageEntry pe : savedList) {
                if (pe.getPackageName().equals(packageName)) {
                    toRemove = pe;
                    // Only the first matching entry is removed; a duplicate name stays in the
                    // list.
                    break;
                }
            }

            if (toRemove == null) return;
            savedList.remove(toRemove);
            String packages = owner.gson.toJson(savedList);
            SQLiteDatabase database = DbHelper.getInstance().openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("packages", packages);
                // Updates the row keyed by the token with the shortened JSON; a failure is only
                // logged.
                database.update("youmi_installed_packages", values, "userId=?", new String[]{token});
            } catch (Exception e) {
                Log.e("rewardSdk", PackageStore.TAG, e);
            } finally {
                DbHelper.getInstance().closeDatabase();
            }
            // Runs even if the update above failed, since that failure is caught inside.
            InstallDao dao = new InstallDao();
            dao.delete(token, packageName);
        } catch (Exception e) {
            Log.e("rewardSdk", "Remove uninstalled package name throw exception: " + packageName, e);
        }
    }
}
