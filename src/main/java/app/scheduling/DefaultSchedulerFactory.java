/*
 * Dependency-injection factory for DefaultScheduler. It keeps one Provider per constructor
 * dependency and resolves all five only when get is called, passing them to newInstance in
 * constructor order. create wraps existing providers without resolving them, and newInstance
 * builds directly from values that are already resolved.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
    /**
     * Providers are stored unresolved; nothing is fetched from them until get.
     */
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry>
            backendRegistryProvider;
    private final Provider<WorkScheduler> workSchedulerProvider;
    private final Provider<EventStore>
            eventStoreProvider;
    private final Provider<SynchronizationGuard> guardProvider;

    public DefaultSchedulerFactory(Provider<Executor>
                                           executor, Provider<BackendRegistry>
                                           backendRegistry, Provider<WorkScheduler> workScheduler, Provider<EventStore>
                                           eventStore, Provider<SynchronizationGuard> guard) {
        this.executorProvider = executor;
        this.backendRegistryProvider = backendRegistry;
        this.workSchedulerProvider = workScheduler;
        this.eventStoreProvider = eventStore;
        this.guardProvider = guard;
    }

    @Override
    public DefaultScheduler get() {
        // Each call resolves every provider again and builds a new DefaultScheduler. Whether the
        // dependencies are shared between calls depends on the providers' own scoping.
        return newInstance(this.executorProvider.get(), this.backendRegistryProvider.get(), this.workSchedulerProvider.get(), this.eventStoreProvider.get(), this.guardProvider.get());
    }

    public static DefaultSchedulerFactory create(Provider<Executor>
                                                         executor, Provider<BackendRegistry>
                                                         backendRegistry, Provider<WorkScheduler> workScheduler, Provider<EventStore>
                                                         eventStore, Provider<SynchronizationGuard> guard) {
        // No provider is called here, so creating the factory triggers no dependency construction.
        return new DefaultSchedulerFactory(executor, backendRegistry, workScheduler, eventStore, guard);
    }

    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler, EventStore eventStore, SynchronizationGuard guard) {
        // Builds the scheduler from already-resolved values without going through any provider.
        return new DefaultScheduler(executor, backendRegistry, workScheduler, eventStore, guard);
    }
}
