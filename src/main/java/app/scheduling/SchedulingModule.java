/*
 * Module holding the package-private provider method for a WorkScheduler, the type
 * DefaultScheduler takes. It returns a JobInfoScheduler built from the given Context, EventStore
 * and SchedulerConfig.
 */
package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public abstract class SchedulingModule {

    /**
     * Each call builds a new JobInfoScheduler over the given store and config.
     */
    static WorkScheduler workScheduler(Context context, EventStore eventStore, SchedulerConfig config, Clock clock) {
        return new JobInfoScheduler(context, eventStore, config);
    }
}
