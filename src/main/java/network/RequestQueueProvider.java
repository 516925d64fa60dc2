/*
 * Creates the process's Volley queue on first use and returns that same instance afterwards.
 */
package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the process.
 */
public final class RequestQueueProvider {

    private static RequestQueue queue;

    private RequestQueueProvider() {
    }

    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // synchronized lets only one of several concurrent first calls create the queue; it
            // takes the application context, so the static field holds no activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
