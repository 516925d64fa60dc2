/*
 * Injection factory that produces the SchedulerConfig: get resolves the Clock from its provider
 * and passes it to SchedulerConfigModule.config.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchedulerConfigFactory implements Factory<SchedulerConfig> {
    private final Provider<Clock> clockProvider;

    public SchedulerConfigFactory(Provider<Clock> clockProvider) {
        this.clockProvider = clockProvider;
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulerConfig(this.clockProvider.get());
    }

    public static SchedulerConfigFactory create(Provider<Clock> provider) {
        return new SchedulerConfigFactory(provider);
    }

    public static SchedulerConfig provideSchedulerConfig(Clock clock) {
        // A null config from SchedulerConfigModule.config becomes an immediate
        // NullPointerException carrying this message, instead of a null reaching injected code.
        return Preconditions.checkNotNull(SchedulerConfigModule.config(clock), "Cannot return null from a non-@Nullable @Provides method");
    }
}
