/*
 * Finds which app the user last brought to the foreground. hasPermission checks the usage-stats
 * app op, requestPermission sends the user to the settings screen to grant it, and
 * getTopPackageName scans the past minute of usage events. Callers check hasPermission before
 * relying on the scan.
 */
package permission;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

/**
 * Finds the app in the foreground from the usage stats, which need the usage-access permission.
 */
public class TopAppDetector {

    public static boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so MODE_DEFAULT and MODE_IGNORED both read as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the usage-access settings, where the user grants the permission. */
    public static void requestPermission(Context context) {
        // NEW_TASK lets this start from a context that isn't an activity, such as the application.
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The package last moved to the foreground in the past minute, or null. */
    public static String getTopPackageName(Context context, boolean includeSelf) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Events are read oldest first, so the last match wins; e.g. foreground events for A and
        // then B within the minute give B, and no match gives null.
        UsageEvents events = usm.queryEvents(now - 60_000, now);
        // One Event object is reused and overwritten by each getNextEvent call.
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && (includeSelf || !event.getPackageName().equals(context.getPackageName()))) {
                top = event.getPackageName();
            }
        }
        return top;
    }
}
