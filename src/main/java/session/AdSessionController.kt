/*
 * Uses AdSettings.adInProgress as a lock around one interstitial. showInterstitial sets it, stores
 * the listener and starts the activity; notifyListener runs the stored listener; only
 * endSession(true) clears the flag so another interstitial can open.
 */
package session

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zalrotix.android.sdk.interstitial.InterstitialActivity
import settings.AdSettings

/**
 * The interstitial session: opens InterstitialActivity for a placement and keeps banners from
 * rotating (AdSettings.adInProgress) until the activity ends it.
 */
object AdSessionController {
    private var listener: Runnable? = null

    /** Opens one interstitial unless one is up; listener hears each outcome the activity reports. */
    @JvmStatic
    @JvmOverloads
    fun showInterstitial(context: Context, placement: String, listener: Runnable? = null) {
        // A call while the flag is set is ignored, and its listener is not stored.
        if (AdSettings.adInProgress) return
        AdSettings.adInProgress = true
        this.listener = listener
        val intent = Intent(context, InterstitialActivity::class.java).putExtra("placement", placement)
        // An activity can only be started from a context that isn't an activity when NEW_TASK is
        // set.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun notifyListener() {
        listener?.run()
    }

    fun endSession(ended: Boolean) {
        if (ended) AdSettings.adInProgress = false
    }
}
