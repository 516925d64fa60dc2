/*
 * Saves a package list the server has accepted into the stored list for userId.
 * filterPendingPackages first deletes those packages' install tasks and strips their report ids.
 * The result is then inserted as a new row when nothing is stored for the user, or appended to the
 * stored list and written back.
 */
package app.report;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import app.bean.PackageEntry;
import app.dao.PackageStore;
import app.db.DbHelper;

import java.util.ArrayList;

public class SavePackagesTask implements Runnable {

    public final InstallReporter owner;
    public final String userId;
    public final String packages;

    public SavePackagesTask(InstallReporter owner, String userId, String packages) {
        this.owner = owner;
        this.userId = userId;
        this.packages = packages;
    }

    @Override
    public void run() {
        try {
            Log.i("rewardSdk", "Save reported packages.");
            String pendingPackages = InstallReporter.filterPendingPackages(owner, userId, packages);
            // Null here means userId or packages was empty, so nothing is stored.
            if (TextUtils.isEmpty(pendingPackages)) return;

            PackageStore store = new PackageStore();
            String savedPackages = store.getPackages(userId);
            // No stored list, or an empty one, takes the insert path with userId and the JSON as a
            // new row.
            if (TextUtils.isEmpty(savedPackages)) {
                SQLiteDatabase database = DbHelper.getInstance().openDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put("userId", userId);
                    values.put("packages", pendingPackages);
                    database.insert("youmi_installed_packages", null, values);
                } catch (Exception e) {
                    Log.e("rewardSdk", PackageStore.TAG, e);
                } finally {
                    // closeDatabase runs in finally, so each open is matched even if the insert
                    // throws.
                    DbHelper.getInstance().closeDatabase();
                }
            } else {
                ArrayList<PackageEntry> savedList = owner.gson.fromJson(savedPackages, new TypeToken<ArrayList<PackageEntry>>() {
                }.getType());
                ArrayList<PackageEntry> pendingList = owner.gson.fromJson(pendingPackages, new TypeToken<ArrayList<PackageEntry>>() {
                }.getType());
                // Appends without comparing names, so a package already stored ends up listed
                // twice after the merge.
                savedList.addAll(pendingList);
                String mergedPackages = owner.gson.toJson(savedList);
                SQLiteDatabase database = DbHelper.getInstance().openDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put("packages", mergedPackages);
                    // Rewrites the row keyed by userId with the merged JSON; a database failure is
                    // only logged.
                    database.update("youmi_installed_packages", values, "userId=?", new String[]{userId});
                } catch (Exception e) {
                    Log.e("rewardSdk", PackageStore.TAG, e);
                } finally {
                    DbHelper.getInstance().closeDatabase();
                }
            }
        } catch (Exception e) {
            Log.e("rewardSdk", "Save reported packages throw exception.", e);
        }
    }
}
