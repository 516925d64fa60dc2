package app.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import di.NullChecks;
import di.Provider;

import inject.Supplier;

import time.Clock;

public final class SchedulerConfigFactory implements Provider<SchedulerConfig> {
    private final Supplier<Clock> Construction;

    public SchedulerConfigFactory(Supplier<Clock> config) {
        this.Construction = config;
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulerConfig(this.Construction.get());
    }

    public static SchedulerConfigFactory create(Supplier<Clock> provider) {
        return new SchedulerConfigFactory(provider);
    }

    public static SchedulerConfig provideSchedulerConfig(Clock config) {
        // A null config is rejected here with this message instead of being handed on.
        return NullChecks.checkNotNull(SchedulerConfigModule.config(config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
