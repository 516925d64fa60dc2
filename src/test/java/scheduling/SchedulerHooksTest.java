/*
 * Tests SchedulerHooks, which passes schedulers through replaceable hook functions. The scheduler
 * hook decorates a given scheduler, and the callable hook builds one from a Callable. Reset
 * restores both hooks, and tearDown calls it after each test so that a hook set in one test cannot
 * reach later ones.
 */
package scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchedulerHooksTest {

    private final Scheduler main = AndroidSchedulers.mainThread();
    /**
     * other is built from the main looper but is a separate instance, so assertSame can tell a
     * hooked result from the plain one.
     */
    private final Scheduler other = AndroidSchedulers.from(Looper.getMainLooper());

    @After
    public void tearDown() {
        SchedulerHooks.reset();
    }

    @Test
    public void setHookReplacesTheMainThreadSchedulerAndResetRestoresIt() {
        SchedulerHooks.setSchedulerHook(scheduler -> other);
        SchedulerHooks.setCallableSchedulerHook(callable -> other);
        assertSame(other, SchedulerHooks.decorateScheduler(main));
        assertSame(other, SchedulerHooks.createScheduler(() -> main));

        SchedulerHooks.reset();
        assertSame(main, SchedulerHooks.decorateScheduler(main));
        assertSame(main, SchedulerHooks.createScheduler(() -> main));
    }

    @Test
    public void nullSchedulersAndFailingCallablesAreRefused() {
        // A null scheduler, a callable returning null and a hook returning null each throw
        // NullPointerException with the message checked here.
        assertEquals("scheduler == null", assertThrows(NullPointerException.class, () -> SchedulerHooks.createScheduler(null)).getMessage());
        assertEquals("scheduler == null", assertThrows(NullPointerException.class, () -> SchedulerHooks.decorateScheduler(null)).getMessage());
        assertEquals("Scheduler Callable returned null",
                assertThrows(NullPointerException.class, () -> SchedulerHooks.createScheduler(() -> null)).getMessage());
        SchedulerHooks.setCallableSchedulerHook(callable -> null);
        assertEquals("Scheduler Callable returned null",
                assertThrows(NullPointerException.class, () -> SchedulerHooks.createScheduler(() -> main)).getMessage());

        IOException down = new IOException("down");
        // A checked exception thrown from the hook reaches the caller wrapped in a
        // RuntimeException whose cause is that same exception.
        SchedulerHooks.setSchedulerHook(scheduler -> {
            throw down;
        });
        assertSame(down, assertThrows(RuntimeException.class, () -> SchedulerHooks.decorateScheduler(main)).getCause());
    }
}
