package app.scheduling;

import backend.BackendRegistry;
import backend.TransportBackend;

import callback.ScheduleCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import store.EventStore;

import transport.SchedulingRuntime;
import transport.TransportPayload;
import transport.TransportTarget;

import upload.Uploader;

import work.WorkRunner;

public class DefaultScheduler implements Scheduler {
    private static final Logger LOGGER = Logger.getLogger(SchedulingRuntime.class.getName());
    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final Uploader uploader;
    private final EventStore eventStore;
    private final WorkRunner workRunner;

    public DefaultScheduler(Executor executor, BackendRegistry backendRegistry, Uploader uploader, EventStore eventStore, WorkRunner workRunner) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.uploader = uploader;
        this.eventStore = eventStore;
        this.workRunner = workRunner;
    }

    @Override
    public void schedule(final TransportTarget event, final TransportPayload transportContext, final ScheduleCallback callback) {
        this.executor.execute(new Runnable() {
            public void run() {
                try {
                    TransportBackend transportBackend = DefaultScheduler.this
                            .backendRegistry
                            .get(event.getBackendName());

                    // An unregistered backend name fails fast with IllegalArgumentException, and
                    // nothing is persisted or uploaded.
                    if (transportBackend == null) {
                        String message = String.format("Transport backend '%s' is not registered", event.getBackendName());
                        DefaultScheduler.LOGGER
                                .warning(message);
                        callback.onResult(
                                new IllegalArgumentException(message));
                    } else {
                        // The backend prepares the payload before it is stored, so the stored form
                        // is the prepared one.
                        final TransportPayload contextToUpload = transportBackend.prepare(transportContext);
                        DefaultScheduler.this
                                .workRunner
                                .run(() -> {
                                    // The event is persisted before the uploader is scheduled for
                                    // it.
                                    DefaultScheduler.this
                                            .eventStore
                                            .persist(event, contextToUpload);
                                    DefaultScheduler.this
                                            .uploader
                                            .schedule(event, 1);
                                    return null;
                                });
                        // Success is reported once workRunner.run returns, not when any upload
                        // completes.
                        callback.onResult(null);
                    }
                } catch (Exception e) {
                    DefaultScheduler.LOGGER
                            .warning("Error scheduling event "
                                    .concat(String.valueOf(e.getMessage())));
                    callback.onResult(e);
                }
            }
        });
    }
}
