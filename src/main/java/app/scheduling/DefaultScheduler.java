/*
 * Passes events to a registered transport backend asynchronously: schedule returns at once, and
 * the executor does the work. On the executor thread, the backend is looked up by the context's
 * backend name and decorates the event. The event is then stored and queued for upload together
 * inside the synchronization guard. The callback gets null on success or the exception otherwise,
 * always on the executor thread.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.TransportScheduleCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class DefaultScheduler implements Scheduler {
    /**
     * Logs under the TransportRuntime class name, not this class's name.
     */
    private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final WorkScheduler workScheduler;
    private final EventStore eventStore;
    private final SynchronizationGuard guard;

    public DefaultScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler, EventStore eventStore, SynchronizationGuard guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    @Override
    public void schedule(final TransportContext transportContext, final EventInternal event, final TransportScheduleCallback callback) {
        this.executor.execute(new Runnable() {
            public void run() {
                try {
                    TransportBackend transportBackend = DefaultScheduler.this
                            .backendRegistry
                            .get(transportContext.getBackendName());

                    // An unknown backend name is not thrown. It is logged and reported to the
                    // callback as an IllegalArgumentException, and nothing is stored.
                    if (transportBackend == null) {
                        String message = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                        DefaultScheduler.LOGGER
                                .warning(message);
                        callback.onSchedule(
                                new IllegalArgumentException(message));
                    } else {
                        final EventInternal decoratedEvent = transportBackend.decorate(event);
                        // Persisting and scheduling run inside one guarded section, in that order.
                        // An exception from either propagates out of runCriticalSection to the
                        // catch below, so the success callback is skipped.
                        DefaultScheduler.this
                                .guard
                                .runCriticalSection(() -> {
                                    // The event is persisted before its upload is scheduled.
                                    DefaultScheduler.this
                                            .eventStore
                                            .persist(transportContext, decoratedEvent);
                                    DefaultScheduler.this
                                            .workScheduler
                                            .schedule(transportContext, 1);
                                    // The lambda returns null because runCriticalSection expects a
                                    // result and there is none to give.
                                    return null;
                                });
                        // Success is reported once guard.runCriticalSection returns, not when any
                        // upload completes.
                        callback.onSchedule(null);
                    }
                } catch (Exception e) {
                    // String.valueOf keeps a null message printable: an exception without a
                    // message logs as "Error scheduling event null".
                    DefaultScheduler.LOGGER
                            .warning("Error scheduling event "
                                    .concat(String.valueOf(e.getMessage())));
                    callback.onSchedule(e);
                }
            }
        });
    }
}
