package app.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Implementations report their outcome through the callback, not by throwing to the caller.
 */
public interface Scheduler {

    /**
     * Schedules the given event. {@code callback} receives {@code null} when scheduling
     * succeeded, or the error that occurred otherwise.
     */
    void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback);
}
