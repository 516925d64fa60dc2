/*
 * WorkManager worker that MyFirebaseMessagingService enqueues when a message has a data payload;
 * doWork runs off the main thread, only logs and reports success, so it is never retried.
 */
package com.lorlelix.skweb.Utlis;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {


    @NonNull
    @Override
    public Result doWork() {
        // Indicate whether done executing successfully or not
        Log.d("MyWorker", "Performing long running task in scheduled job");
        return Result.success();
    }

    public MyWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }
}
