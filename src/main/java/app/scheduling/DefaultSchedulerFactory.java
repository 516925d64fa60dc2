package app.scheduling;

import backend.BackendRegistry;

import di.Provider;

import inject.Supplier;

import java.util.concurrent.Executor;

import store.EventStore;

import upload.Uploader;

import work.WorkRunner;

/**
 * Stateless wrapper around five suppliers. Each get() asks every supplier again and builds a new
 * DefaultScheduler, with no caching here.
 */
public final class DefaultSchedulerFactory implements Provider<DefaultScheduler> {
    private final Supplier<Executor> executorProvider;
    private final Supplier<BackendRegistry>
            backendRegistryProvider;
    private final Supplier<Uploader> uploaderProvider;
    private final Supplier<EventStore>
            eventStoreProvider;
    private final Supplier<WorkRunner> workRunnerProvider;

    public DefaultSchedulerFactory(Supplier<Executor>
                                           executor, Supplier<BackendRegistry>
                                           backendRegistry, Supplier<Uploader> uploader, Supplier<EventStore>
                                           eventStore, Supplier<WorkRunner> workRunner) {
        this.executorProvider = executor;
        this.backendRegistryProvider = backendRegistry;
        this.uploaderProvider = uploader;
        this.eventStoreProvider = eventStore;
        this.workRunnerProvider = workRunner;
    }

    @Override
    public DefaultScheduler get() {
        return newInstance(this.executorProvider.get(), this.backendRegistryProvider.get(), this.uploaderProvider.get(), this.eventStoreProvider.get(), this.workRunnerProvider.get());
    }

    /**
     * Only stores the suppliers and does not call them, so dependencies are resolved later, at
     * get().
     */
    public static DefaultSchedulerFactory create(Supplier<Executor>
                                                         executor, Supplier<BackendRegistry>
                                                         backendRegistry, Supplier<Uploader> uploader, Supplier<EventStore>
                                                         eventStore, Supplier<WorkRunner> workRunner) {
        return new DefaultSchedulerFactory(executor, backendRegistry, uploader, eventStore, workRunner);
    }

    /**
     * Bypasses the suppliers entirely. Use it when the dependencies are already in hand.
     */
    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backendRegistry, Uploader uploader, EventStore eventStore, WorkRunner workRunner) {
        return new DefaultScheduler(executor, backendRegistry, uploader, eventStore, workRunner);
    }
}
