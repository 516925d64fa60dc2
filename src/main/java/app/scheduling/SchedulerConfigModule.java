/*
 * Supplies the datatransport library's default SchedulerConfig, built around the given Clock, so
 * it can be injected into the work scheduler.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

public abstract class SchedulerConfigModule {

    /**
     * The default upload schedule, timed by the given clock.
     */
    static SchedulerConfig config(Clock clock) {
        return SchedulerConfig.getDefault(clock);
    }
}
