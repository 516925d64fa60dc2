/*
 * Lazily created singleton that routes work to the ExecutorPools. submitRunnable queues a task on
 * the executor for a given type, while submitCallable runs a callable on the NETWORK executor and
 * hands its result or exception to a ResultCallback on the MAIN executor. executorFor picks a pool
 * by the type's ordinal: 0 gets io, 2 gets main and every other value gets the disk executor.
 */
package app.report2;

import io.adjoe.core.net.ExecutorType;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class TaskExecutor {
    private static volatile TaskExecutor instance;
    private final ExecutorProvider executors = new ExecutorPools();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public final SafeFuture<?> submitRunnable(ExecutorType executorType, Runnable runnable) {
        SafeFuture<?> future = new SafeFuture<>(runnable);
        // submit wraps the SafeFuture in the executor's own future; the SafeFuture itself is
        // returned and completes when the pool runs it.
        executorFor(executorType).submit(future);
        return future;
    }

    public final void runOnMain(Runnable runnable) {
        executorFor(ExecutorType.MAIN).execute(runnable);
    }

    public final SafeFuture submitCallable(Callable callable, ResultCallback callback) {
        ExecutorType fromType = ExecutorType.NETWORK;
        ExecutorType toType = ExecutorType.MAIN;
        SafeFuture future = new SafeFuture(callable);
        // The task runs through runAndNotify instead of being submitted directly, so the callback
        // fires only after it finishes.
        executorFor(fromType).execute(() -> runAndNotify(future, fromType, toType, callback));
        return future;
    }

    private void runAndNotify(SafeFuture task, ExecutorType fromType, ExecutorType toType, ResultCallback callback) {
        try {
            // run() executes the callable on this worker thread and stores any exception, so get()
            // then returns at once or throws ExecutionException; onFailure receives that
            // ExecutionException, with the original exception as its cause.
            task.run();
            notifyResult(fromType, toType, task.get(), callback);
        } catch (Exception exception) {
            notifyError(fromType, toType, exception, callback);
        }
    }

    private <T> void notifyError(ExecutorType fromType, ExecutorType toType, Exception exception, ResultCallback<T> callback) {
        if (callback != null) {
            // On the same executor the callback runs directly; otherwise it is posted once.
            if (fromType == toType) {
                callback.onFailure(exception);
            } else {
                executorFor(toType).execute(() -> deliverError(callback, exception));
            }
        }
    }

    private <T> void notifyResult(ExecutorType fromType, ExecutorType toType, T result, ResultCallback<T> callback) {
        if (callback != null) {
            if (fromType == toType) {
                callback.onSuccess(result);
            } else {
                // result is captured in the lambda, so the target executor delivers exactly the
                // value computed on the worker.
                executorFor(toType).execute(() -> deliverResult(callback, result));
            }
        }
    }

    final ExecutorService executorFor(ExecutorType type) {
        // The mapping depends on ExecutorType's declaration order; reordering its constants
        // changes which pool a type uses.
        switch (type.ordinal()) {
            case 0:
                return ((ExecutorPools) executors).ioExecutor();
            case 2:
                return ((ExecutorPools) executors).mainExecutor();
            default:
                return ((ExecutorPools) executors).diskExecutor();
        }
    }

    private static void deliverError(ResultCallback callback, Exception exception) {
        callback.onFailure(exception);
    }

    private static void deliverResult(ResultCallback callback, Object result) {
        //noinspection unchecked
        callback.onSuccess(result);
    }
}
