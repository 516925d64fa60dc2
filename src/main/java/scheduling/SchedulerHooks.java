package scheduling;

import b5.e_2;

import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

import y4.m;

public final class SchedulerHooks {

    // Optional hooks; null means no hook is installed
    private static volatile e_2<Callable<m>, m> callableSchedulerHook;

    private static volatile e_2<m, m> schedulerHook;

    static <T, R> R applyUnchecked(e_2<T, R> f, T v) {
        try {
            return f.apply(v);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    static m applyCallableHook(e_2<Callable<m>, m> f, Callable<m> c) {
        m sh = applyUnchecked(f, c);

        if (sh == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return sh;
    }

    static m callSchedulerCallable(Callable<m> c) {

        try {
            m sh = c.call();

            if (sh == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return sh;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static m createScheduler(Callable<m> schedulerCallable) {
        if (schedulerCallable == null) {
            throw new NullPointerException("scheduler == null");
        }
        e_2<Callable<m>, m> createHandler = callableSchedulerHook;
        if (createHandler == null) {
            return callSchedulerCallable(schedulerCallable);
        }
        return applyCallableHook(createHandler, schedulerCallable);
    }

    public static m decorateScheduler(m scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        e_2<m, m> decoratedScheduler = schedulerHook;
        if (decoratedScheduler == null) {
            return scheduler;
        }
        return applyUnchecked(decoratedScheduler, scheduler);
    }
}
