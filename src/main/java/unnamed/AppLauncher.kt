/*
 * Opens another app by package name from any context, falling back to a market: link for its store
 * page.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

internal object AppLauncher {

    /** Opens the installed app, or its store page when it is not installed. */
    fun open(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        // NEW_TASK lets a non-activity context start it; if no app handles the market: link,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
