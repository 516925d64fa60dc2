/*
 * Store and app links are recognised by their prefix and opened through an intent. handleLink
 * first records the step's app, either through the install reporter or as a run-time row, then
 * queues the run-time monitor on the reporter's executor, and last opens the app or the link.
 */
package link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.dao.RunTimeDao;
import app.entity.RunTimeRecord;
import app.monitor.AppRuntimeMonitor;
import app.report.InstallReporter;
import app.settings.AppSettings;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

/**
 * Opens store and app links, and starts tracking the app a task step asks for.
 */
public class AppLinkUtils {

    /**
     * Null counts as not an app link, and so does any web address other than a store details page.
     */
    public static boolean isAppLink(String url) {
        return url != null && (url.startsWith("market://") || url.startsWith("https://play.google.com/store/apps/details?")
                || url.startsWith("android-app://") || url.startsWith("intent://"));
    }

    /** Hands a store, app or intent link to the app that handles it; false when that fails. */
    public static boolean openLink(Context context, String url) {
        try {
            Intent intent = url.startsWith("intent://") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that isn't an activity start it.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as no app able to handle the link, gives false.
            return false;
        }
    }

    /**
     * Remembers the step's app (an install step's install is reported once the app runs; an
     * experience step's run time is counted against experienceDuration seconds), starts the monitor,
     * then opens the app (experience step) or the link when it is a store or app link. False when the
     * caller still has to open the link.
     */
    public static boolean handleLink(Activity activity, String link, String stepIdStr, long oid, long aid, long stepId,
                                     int step, int payoutType, int experienceDuration, String pkg) {
        String token = AppSettings.getInstance().token;
        // Without both a package and a token nothing is recorded or monitored, and only the link
        // check at the end runs.
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(token)) {
            InstallReporter reporter = InstallReporter.instance;
            if (payoutType == TaskDetailEntity.TaskStep.TYPE_APP_INSTALL) {
                reporter.saveInstallTask(token, pkg, stepIdStr, oid, aid, stepId, step);
            }
            if (payoutType == TaskDetailEntity.TaskStep.TYPE_APP_EXPERIENCE) {
                reporter.executor.execute(() -> {
                    RunTimeDao dao = new RunTimeDao();
                    // Runs on the executor because it touches the database; an existing row for
                    // this token and package is left alone, so a repeat tap keeps its original
                    // target.
                    if (dao.find(token, pkg) == null) {
                        RunTimeRecord record = new RunTimeRecord();
                        record.userId = token;
                        record.packageName = pkg;
                        // Seconds to ms: a 60-second experience stores 60000.
                        record.targetTime = experienceDuration * 1000L;
                        dao.insert(record);
                    }
                });
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
                // With no launch intent the app can't be opened, so the code falls through to
                // queue the monitor and try the link.
                if (launch != null) {
                    reporter.executor.execute(AppRuntimeMonitor.INSTANCE::startMonitor);
                    activity.startActivity(launch);
                    return true;
                }
            }
            // Queued after the saves, so the monitor finds their rows.
            reporter.executor.execute(AppRuntimeMonitor.INSTANCE::startMonitor);
        }
        // For an ordinary web link this is false, and the caller opens it itself.
        return isAppLink(link) && openLink(activity, link);
    }

    /** True when an su binary is on the PATH. */
    public static boolean checkRoot() {
        String path = System.getenv("PATH");
        if (path == null) return false;
        for (String dir : path.split(":")) {
            if (new File(dir, "su").exists()) return true;
        }
        return false;
    }
}
