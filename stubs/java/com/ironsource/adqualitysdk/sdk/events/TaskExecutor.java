/*
 * Stand-in for the ad-quality SDK's task executor (the SDK is not served): execute() runs tasks in
 * order on one background thread, post() on the main thread.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class TaskExecutor {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }
}
