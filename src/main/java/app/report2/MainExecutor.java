/*
 * Adapts a main-looper Handler to ExecutorService, so code that expects an executor runs its work
 * on the main thread. shutdownNow reports no pending tasks, and the state queries always report
 * that the executor is running.
 */
package app.report2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs each task on the main looper. It is never shut down: the pool lives as long as the process.
 */
final class MainExecutor extends AbstractExecutorService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@NonNull Runnable command) {
        // post appends the task to the main queue, so the task never runs inline, even when
        // execute is called from the main thread.
        handler.post(command);
    }

    @Override
    public void shutdown() {
    }

    @NonNull
    @Override
    public List<Runnable> shutdownNow() {
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) {
        // Returns false at once without waiting, because termination never happens.
        return false;
    }
}
