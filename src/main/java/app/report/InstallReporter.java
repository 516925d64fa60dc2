/*
 * Tracks install tasks and reports installed apps to the server. saveInstallTask keeps one row per
 * user and package with the task's report id and step data, and reportInstalledPackage sends a
 * single task's ids. For the full list, listInstalledApps collects the non-system apps with the
 * report id stored for each, and sendPackageList serializes them. uploadInstalledPackages then
 * sends a package-name list from ApiClient.getInstalledPackages, and a reply queues a
 * SavePackagesTask; through filterPendingPackages, that task deletes those install tasks, clears
 * the report ids and merges the entries into the saved list. Database work runs on one
 * single-thread executor, and both requests share the subscription field, which a success reply
 * releases only while it holds that reply's request.
 */
package app.report;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.youmi.overseas.android.YoumiOffersWallSdk;

import util.ApiClient;
import app.bean.PackageEntry;
import app.dao.InstallDao;
import app.db.DbHelper;
import app.entity.InstallRecord;
import app.model.ApiResponse;
import app.settings.AppSettings;

public class InstallReporter {
    public Disposable subscription;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Gson gson = new Gson();
    /**
     * Created when the class is first loaded, so every caller shares one executor, Gson and retry
     * count.
     */
    public static final InstallReporter instance = new InstallReporter();
    /**
     * Raised on each timeout retry in onUploadError; two retries exhaust it.
     */
    public int retryCount = 0;

    /**
     * Inserts or updates the install task keyed by userId and pkg, and does nothing if either is
     * empty.
     */
    public void saveInstallTask(final String userId, final String pkg, final String reportId, final long taskId, final long adId, final long stepId, final int step) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pkg)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("rewardSdk", "Save install task: " + userId + ", " + pkg + ", " + taskId);
                        InstallDao dao = new InstallDao();
                        // An existing row for this user and package keeps its id and has its five
                        // task fields overwritten; otherwise a new row is inserted.
                        InstallRecord record = dao.find(userId, pkg);
                        if (record != null) {
                            record.reportId = reportId;
                            record.taskId = taskId;
                            record.adId = adId;
                            record.stepId = stepId;
                            record.step = step;

                            dao.update(record);
                        } else {
                            // closeDatabase runs in finally, so it follows this open even when
                            // building or inserting the row throws.
                            SQLiteDatabase database = DbHelper.getInstance().openDatabase();
                            try {
                                ContentValues values = new ContentValues();
                                values.put("userId", userId);
                                values.put("packageName", pkg);
                                values.put("reportId", reportId);
                                values.put("taskId", Long.valueOf(taskId));
                                values.put("adId", Long.valueOf(adId));
                                values.put("stepId", Long.valueOf(stepId));
                                values.put("step", Integer.valueOf(step));
                                database.insert("youmi_install_task_info", null, values);
                                ApiClient.log(InstallDao.TAG,
                                        "youmi_install_task_info save packageName " + pkg + ",userId: " + userId);
                            } catch (Exception e) {
                                // Insert failures are logged here and do not reach the outer
                                // catch.
                                Log.e("rewardSdk", InstallDao.TAG, e);
                            } finally {
                                DbHelper.getInstance().closeDatabase();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("rewardSdk", "Save install task throw exception: " + userId + ", " + pkg + ", " + taskId, e);
                    }
                }
            });
        }
    }

    /**
     * Sends taskId as "oid" and stepId as "step_id". The result arrives on the main thread, and
     * the handle goes into the shared subscription field; the result releases only its own handle.
     */
    public final void reportInstalledPackage(final InstallRecord record) {
        try {
            Log.i("rewardSdk", "Report installed package name: " + record.packageName);
            HashMap<String, String> params = new HashMap<>();
            // Concatenating with an empty string turns the long ids into decimal text, so taskId
            // 42 is sent as "42".
            params.put("oid", record.taskId + "");
            params.put("step_id", record.stepId + "");
            final Disposable[] request = new Disposable[1];
            subscription = request[0] = ApiClient.getApi().reportInstalled(ApiClient.toRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResponse -> onUploadFinished(request[0], apiResponse), Throwable::printStackTrace);
        } catch (Exception e) {
            // A failure to build or start the request is only printed; nothing is retried or
            // reported.
            e.printStackTrace();
        }
    }

    /**
     * Sends a package-name list from ApiClient.getInstalledPackages, not the packages argument.
     * userId and packages ride along to the callbacks, which save or retry with them.
     */
    public final void uploadInstalledPackages(final String userId, String packages) {
        try {
            HashMap<String, String> params = new HashMap<>();
            List<String> pNameLists = ApiClient.getInstalledPackages(YoumiOffersWallSdk.getApp());
            StringBuilder sb = new StringBuilder();
            int count = pNameLists.size();
            // Joins the names with commas and none after the last one, so ["a", "b", "c"] gives
            // "a,b,c"; an empty list gives "".
            for (int i = 0; i < count; i++) {
                sb.append(i != count - 1 ? pNameLists.get(i) + "," : pNameLists.get(i));
            }
            params.put("xpkgs", sb.toString());
            // The host app's own package name goes as "up".
            params.put("up", YoumiOffersWallSdk.getApp().getPackageName());
            final Disposable[] request = new Disposable[1];
            subscription = request[0] = ApiClient.getApi().uploadPackages(ApiClient.buildParams(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResponse -> onPackagesReported(request[0], userId, packages, apiResponse),
                            throwable -> onUploadError(userId, packages, throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs whatever the response code is. Saving is skipped when userId or packages is empty. The
     * shared field is released only while it still holds this request, not a later one in flight.
     */
    private void onPackagesReported(Disposable request, String userId, String packages, ApiResponse response) throws Exception {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(packages)) {
            // Saving is queued on the executor, so it runs after any earlier database task.
            executor.execute(new SavePackagesTask(this, userId, packages));
        }
        release(request);
    }

    private void onUploadError(final String userId, final String packages, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        // retry at most twice on timeout
        if (throwable instanceof SocketTimeoutException && retryCount < 2) {
            // The counter is raised before the retry and never lowered here, so after two timeouts
            // in total any further timeout is only printed; other errors never retry.
            retryCount++;
            // The retry rebuilds the package list and replaces the shared subscription with its
            // new request.
            uploadInstalledPackages(userId, packages);
        }
    }

    private void onUploadFinished(Disposable request, ApiResponse response) throws Exception {
        // Any reply, whatever its code, releases this request.
        release(request);
    }

    /**
     * Returns null when there is no token or no installed packages; an exception part-way returns
     * what was collected so far.
     */
    public static ArrayList listInstalledApps(InstallReporter owner) {
        ArrayList<PackageEntry> packages = new ArrayList<>();
        try {
            String token = AppSettings.getInstance().token;
            if (TextUtils.isEmpty(token)) {
                return null;
            }

            List<PackageInfo> list = null;
            if (YoumiOffersWallSdk.getApp().getPackageManager() != null) {
                list = YoumiOffersWallSdk.getApp().getPackageManager().getInstalledPackages(0);
            }
            if (list == null || list.isEmpty()) {
                return null;
            }

            InstallDao dao = new InstallDao();
            packages = new ArrayList<PackageEntry>(list.size());
            for (PackageInfo pi : list) {
                // Keeps apps whose FLAG_SYSTEM bit is clear; with the bit set, flags & FLAG_SYSTEM
                // equals FLAG_SYSTEM and the app is skipped.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                    InstallRecord record = dao.find(token, pi.packageName);
                    // Apps with no stored install task for this token get a null report id.
                    String reportId = record != null ? record.reportId : null;

                    PackageEntry pe = new PackageEntry();
                    pe.setPackageName(pi.packageName);
                    pe.setVersionName(pi.versionName);
                    pe.setReportId(reportId);
                    packages.add(pe);
                }
            }
            return packages;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }

    public static void sendPackageList(InstallReporter owner, String token, ArrayList<PackageEntry> toSend) {
        // An empty list sends nothing; the token becomes the userId that the reply uses to save
        // the list.
        if (!toSend.isEmpty()) {
            owner.uploadInstalledPackages(token, owner.gson.toJson(toSend));
        }
    }

    // Drops the stored install tasks of the reported packages and clears their report ids.
    public static String filterPendingPackages(InstallReporter owner, String userId, String packages) {
        // An empty userId or packages returns null, which SavePackagesTask treats as nothing to
        // save.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packages)) return null;
        InstallDao dao = new InstallDao();
        ArrayList<PackageEntry> result = owner.gson.fromJson(packages, new TypeToken<ArrayList<PackageEntry>>() {
        }.getType());
        for (PackageEntry pe : result) {
            // Once the install task is deleted, listInstalledApps finds no report id for this
            // package, so ReportInstalledTask skips it once it is in the saved list.
            dao.delete(userId, pe.getPackageName());
            pe.setReportId(null);
        }
        return owner.gson.toJson(result);
    }

    /** Releases the shared field, but only while it still holds request and not a later one in flight. */
    private void release(Disposable request) {
        if (subscription == request) {
            subscription.dispose();
            subscription = null;
        }
    }
}
