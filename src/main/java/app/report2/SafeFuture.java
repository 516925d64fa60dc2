/*
 * FutureTask whose get methods do not throw InterruptedException: an interrupted wait logs a
 * warning under TAG, sets the thread's interrupt flag again and returns null. ExecutionException
 * and TimeoutException still propagate to the caller. TaskExecutor wraps its runnables and
 * callables in this type.
 */
package app.report2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SafeFuture<T> extends FutureTask<T> {
    @NonNull
    public static final String TAG = "m0";

    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public SafeFuture(Runnable runnable) {
        // A Runnable task completes with a null result, so get() returns null for it, just as it
        // does after an interrupt.
        super(runnable, null);
    }

    public SafeFuture(Callable<T> callable) {
        super(callable);
    }

    @Nullable
    @Override
    public final T get() throws ExecutionException {
        try {
            return super.get();
        } catch (InterruptedException unused) {
            Log.w(TAG, Builders.newBuilder("future.get() Interrupted on Thread ").append(Thread.currentThread().getName()).toString());
            // Catching the interrupt cleared the flag; setting it again keeps the interrupt
            // visible to callers further up.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Nullable
    @Override
    public final T get(long timeout, @NonNull TimeUnit unit)
            throws ExecutionException, TimeoutException {
        try {
            return super.get(timeout, unit);
        } catch (InterruptedException unused) {
            Log.w(TAG, Builders.newBuilder("future.get() Interrupted on Thread ").append(Thread.currentThread().getName()).toString());
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * done() does nothing, so completion triggers nothing beyond FutureTask's own state change.
     */
    @Override
    protected final void done() {
    }
}
