/*
 * Creates threads through the JDK default factory and then renames each one, so all threads from
 * one instance share a prefix and differ by a running count.
 */
package app.report2;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that adds a prefix and a counter to worker thread names.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final java.util.concurrent.ThreadFactory delegate;
    private final AtomicInteger counter;

    public NamedThreadFactory(@NonNull String prefix) {
        this.prefix = prefix;
        this.delegate = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(@NonNull Runnable runnable) {
        Thread thread = delegate.newThread(runnable);
        // The count starts at 1 and is per instance, so prefix upload yields upload-th-1, then
        // upload-th-2; the AtomicInteger gives concurrent callers distinct numbers.
        String threadName = this.prefix + "-th-" + this.counter.incrementAndGet();
        thread.setName(threadName);
        return thread;
    }
}
