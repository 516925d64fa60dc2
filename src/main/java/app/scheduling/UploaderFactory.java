package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import di.NullChecks;
import di.Provider;

import inject.Supplier;

import store.EventStore;

import time.Clock;

import upload.Uploader;

public final class UploaderFactory implements Provider<Uploader> {
    private final Supplier<Context> contextProvider;
    private final Supplier<EventStore> eventStoreProvider;
    private final Supplier<SchedulerConfig> configProvider;
    private final Supplier<Clock> clockProvider;

    public UploaderFactory(Supplier<Context> context, Supplier<EventStore> eventStore, Supplier<SchedulerConfig> config, Supplier<Clock> clock) {
        this.contextProvider = context;
        this.eventStoreProvider = eventStore;
        this.configProvider = config;
        this.clockProvider = clock;
    }

    /**
     * Resolves all four suppliers on every call, so each get() yields a separate uploader.
     */
    @Override
    public Uploader get() {
        return createUploader(this.contextProvider.get(), this.eventStoreProvider.get(), this.configProvider.get(), this.clockProvider.get());
    }

    public static UploaderFactory create(Supplier<Context> context, Supplier<EventStore> eventStore, Supplier<SchedulerConfig> config, Supplier<Clock> clock) {
        return new UploaderFactory(context, eventStore, config, clock);
    }

    /**
     * The uploader passes through NullChecks.checkNotNull with the message below, so a null from
     * the module is not handed on.
     */
    public static Uploader createUploader(Context context, EventStore eventStore, SchedulerConfig config, Clock clock) {
        return NullChecks.checkNotNull(SchedulingModule.provideUploader(context, eventStore, config, clock), "Cannot return null from a non-@Nullable @Provides method");
    }
}
