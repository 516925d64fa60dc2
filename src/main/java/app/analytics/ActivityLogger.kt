/*
 * Forwards Android activity lifecycle callbacks as named analytics events. Each event carries the
 * activity's localClassName under screen_class. The logger receives callbacks once registered with
 * Application.registerActivityLifecycleCallbacks. Saving instance state produces no event.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alvarel.caterpillar.analytics.EventForwarder

internal class ActivityLogger(
    logEvent: EventForwarder
) : Application.ActivityLifecycleCallbacks {
    /**
     * The EventForwarder is kept under a (String, Bundle) -> Unit type, so each callback invokes
     * it directly with an event name and a Bundle.
     */
    private val logEvent: (String, Bundle) -> Unit = logEvent

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Each event gets a fresh Bundle, so no two events share mutable extras.
        logEvent("activity_created", Bundle().apply { putString("screen_class", activity.localClassName) })
    }

    override fun onActivityStarted(activity: Activity) {
        logEvent("activity_started", Bundle().apply { putString("screen_class", activity.localClassName) })
    }

    override fun onActivityResumed(activity: Activity) {
        logEvent("activity_resumed", Bundle().apply { putString("screen_class", activity.localClassName) })
    }

    override fun onActivityPaused(activity: Activity) {
        logEvent("activity_paused", Bundle().apply { putString("screen_class", activity.localClassName) })
    }

    override fun onActivityStopped(activity: Activity) {
        logEvent("activity_stopped", Bundle().apply { putString("screen_class", activity.localClassName) })
    }

    override fun onActivityDestroyed(activity: Activity) {
        logEvent("activity_destroyed", Bundle().apply { putString("screen_class", activity.localClassName) })
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
