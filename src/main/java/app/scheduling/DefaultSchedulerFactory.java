package app.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Stateless wrapper around five suppliers. Each get() asks every supplier again and builds a new
 * DefaultScheduler, with no caching here.
 */
public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry>
            backendRegistryProvider;
    private final Provider<WorkScheduler> uploaderProvider;
    private final Provider<EventStore>
            eventStoreProvider;
    private final Provider<SynchronizationGuard> workRunnerProvider;

    public DefaultSchedulerFactory(Provider<Executor>
                                           executor, Provider<BackendRegistry>
                                           backendRegistry, Provider<WorkScheduler> uploader, Provider<EventStore>
                                           eventStore, Provider<SynchronizationGuard> workRunner) {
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
    public static DefaultSchedulerFactory create(Provider<Executor>
                                                         executor, Provider<BackendRegistry>
                                                         backendRegistry, Provider<WorkScheduler> uploader, Provider<EventStore>
                                                         eventStore, Provider<SynchronizationGuard> workRunner) {
        return new DefaultSchedulerFactory(executor, backendRegistry, uploader, eventStore, workRunner);
    }

    /**
     * Bypasses the suppliers entirely. Use it when the dependencies are already in hand.
     */
    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backendRegistry, WorkScheduler uploader, EventStore eventStore, SynchronizationGuard workRunner) {
        return new DefaultScheduler(executor, backendRegistry, uploader, eventStore, workRunner);
    }
}
