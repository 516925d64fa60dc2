/*
 * Runs a load once after DELAY_MS (3000 ms) on the main thread, checking only when the time comes
 * whether its activity is finishing or its fragment has been removed.
 */
package network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * Sends a failed request again after a pause, and only while its screen is still open.
 */
public final class RetryLater {

    public static final long DELAY_MS = 3000;

    private RetryLater() {
    }

    /** Runs load on handler DELAY_MS later, unless the activity is finishing by then. */
    public static void after(Handler handler, Activity activity, Runnable load) {
        handler.postDelayed(() -> {
            if (!activity.isFinishing()) load.run();
        }, DELAY_MS);
    }

    public static void after(Activity activity, Runnable load) {
        // Each call creates its own main-thread handler, so only the finishing check can stop the
        // retry.
        after(new Handler(Looper.getMainLooper()), activity, load);
    }

    /** Runs load DELAY_MS later, unless the fragment is no longer added by then. */
    public static void after(Fragment fragment, Runnable load) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // isAdded is false once the fragment has been removed from its activity, so the load
            // then never runs.
            if (fragment.isAdded()) load.run();
        }, DELAY_MS);
    }
}
