/*
 * Stand-in for the activity-paused task of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.app.Activity;

/** When an activity pauses, the manager gets the chance to send what it has queued. */
final class ActivityPausedTask extends Task {
    private final ActivityListener listener;

    ActivityPausedTask(ActivityListener listener, Activity activity) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        EventManager.sendQueuedEvents(listener.manager);
    }
}
