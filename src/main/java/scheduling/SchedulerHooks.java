/*
 * Lets scheduler creation and scheduler decoration be intercepted by two optional global hooks.
 * createScheduler either calls the given Callable directly or hands it to the callable hook, and
 * decorateScheduler returns the scheduler unchanged or the hook's replacement. Each method reads
 * its volatile field once into a local, so a concurrent reset cannot turn it null between the
 * check and the use.
 */
package scheduling;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

public final class SchedulerHooks {

    // Optional hooks; null means no hook is installed
    private static volatile Function<Callable<Scheduler>, Scheduler> callableSchedulerHook;

    private static volatile Function<Scheduler, Scheduler> schedulerHook;

    /**
     * Checked exceptions thrown by a hook come out unchecked through Exceptions.propagate, so
     * callers need no throws clause.
     */
    static <T, R> R applyUnchecked(Function<T, R> f, T v) {
        try {
            return f.apply(v);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Unlike decorateScheduler, this path rejects a null result from the hook.
     */
    static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> c) {
        Scheduler sh = applyUnchecked(f, c);

        if (sh == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return sh;
    }

    /**
     * A null result and any exception from call() both leave as unchecked exceptions; the
     * NullPointerException thrown inside the try passes through propagate unchanged.
     */
    static Scheduler callSchedulerCallable(Callable<Scheduler> c) {

        try {
            Scheduler sh = c.call();

            if (sh == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return sh;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Scheduler createScheduler(Callable<Scheduler> schedulerCallable) {
        if (schedulerCallable == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> hook = callableSchedulerHook;
        if (hook == null) {
            return callSchedulerCallable(schedulerCallable);
        }
        return applyCallableHook(hook, schedulerCallable);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> hook = schedulerHook;
        if (hook == null) {
            return scheduler;
        }
        return applyUnchecked(hook, scheduler);
    }

    public static void setCallableSchedulerHook(Function<Callable<Scheduler>, Scheduler> hook) {
        callableSchedulerHook = hook;
    }

    public static void setSchedulerHook(Function<Scheduler, Scheduler> hook) {
        schedulerHook = hook;
    }

    /**
     * Removes both hooks.
     */
    public static void reset() {
        setCallableSchedulerHook(null);
        setSchedulerHook(null);
    }
}
