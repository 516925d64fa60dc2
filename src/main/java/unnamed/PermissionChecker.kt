/*
 * Checks the usage-stats app op and opens the system screen where the user grants it.
 */
package unnamed

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings

/** The usage-access permission, which the user grants in the system settings. */
internal object PermissionChecker {

    fun isGranted(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT and MODE_IGNORED both return false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun requestPermission(activity: Activity) {
        // The grant happens outside the app, so its result is only known by calling isGranted
        // again later.
        activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
    }
}
