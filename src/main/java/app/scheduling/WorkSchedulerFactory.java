/*
 * Builds the datatransport WorkScheduler in the style of a Dagger factory. It holds four
 * providers, and get resolves them and passes the results to SchedulingModule.workScheduler. The
 * static create builds the factory, and the static workScheduler builds a scheduler from values
 * already resolved. A null result from the module becomes a NullPointerException thrown by
 * Preconditions.checkNotNull, so the caller never receives null.
 */
package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public final class WorkSchedulerFactory implements Factory<WorkScheduler> {
    /**
     * The providers are stored unresolved; nothing is fetched until get runs.
     */
    private final Provider<Context> contextProvider;
    private final Provider<EventStore> eventStoreProvider;
    private final Provider<SchedulerConfig> configProvider;
    private final Provider<Clock> clockProvider;

    /**
     * The parameter order is the same in create and workScheduler: context, event store, config,
     * clock.
     */
    public WorkSchedulerFactory(Provider<Context> context, Provider<EventStore> eventStore, Provider<SchedulerConfig> config, Provider<Clock> clock) {
        this.contextProvider = context;
        this.eventStoreProvider = eventStore;
        this.configProvider = config;
        this.clockProvider = clock;
    }

    /**
     * Resolves all four suppliers on every call, so each get() yields a separate work scheduler.
     */
    @Override
    public WorkScheduler get() {
        return workScheduler(this.contextProvider.get(), this.eventStoreProvider.get(), this.configProvider.get(), this.clockProvider.get());
    }

    public static WorkSchedulerFactory create(Provider<Context> context, Provider<EventStore> eventStore, Provider<SchedulerConfig> config, Provider<Clock> clock) {
        return new WorkSchedulerFactory(context, eventStore, config, clock);
    }

    /**
     * The work scheduler passes through Preconditions.checkNotNull with the message below, so a null
     * from the module is not handed on.
     */
    public static WorkScheduler workScheduler(Context context, EventStore eventStore, SchedulerConfig config, Clock clock) {
        return Preconditions.checkNotNull(SchedulingModule.workScheduler(context, eventStore, config, clock), "Cannot return null from a non-@Nullable @Provides method");
    }
}
