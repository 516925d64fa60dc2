/*
 * Holds the process-wide thread pools behind TaskExecutor: a single-thread disk executor, a fixed
 * io pool and a main executor. All are static and built once when the class loads, so every
 * instance shares them.
 */
package app.report2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ExecutorPools implements ExecutorProvider {
    private static final ExecutorService diskPool = Executors.newSingleThreadExecutor(new NamedThreadFactory("diskIO"));
    private static final ExecutorService ioPool;
    private static final MainExecutor mainPool;

    static {
        int cores = Runtime.getRuntime().availableProcessors();
        // Sized to the core count at class load, e.g. eight threads on an eight-core device; tasks
        // beyond that wait in the pool's queue.
        ioPool = Executors.newFixedThreadPool(cores, new NamedThreadFactory("io"));
        // the scheduled pool is created but not kept
        Executors.newScheduledThreadPool(cores, new NamedThreadFactory("scheduled"));
        mainPool = new MainExecutor();
    }

    public final ExecutorService diskExecutor() {
        return diskPool;
    }

    public final ExecutorService mainExecutor() {
        return mainPool;
    }

    public final ExecutorService ioExecutor() {
        return ioPool;
    }
}
