package app.scheduling;

import callback.ScheduleCallback;

import transport.TransportPayload;
import transport.TransportTarget;

/**
 * Implementations report their outcome through the callback, not by throwing to the caller.
 */
public interface Scheduler {

    /**
     * Schedules the given event. {@code callback} receives {@code null} when scheduling
     * succeeded, or the error that occurred otherwise.
     */
    void schedule(TransportTarget event, TransportPayload transportContext, ScheduleCallback callback);
}
