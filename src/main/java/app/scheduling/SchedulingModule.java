package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import store.EventStore;

import time.Clock;

import upload.DefaultUploader;
import upload.Uploader;

public abstract class SchedulingModule {

    /**
     * Each call builds a new DefaultUploader over the given store and config.
     */
    static Uploader provideUploader(Context context, EventStore eventStore, SchedulerConfig config, Clock clock) {
        return new DefaultUploader(context, eventStore, config);
    }
}
