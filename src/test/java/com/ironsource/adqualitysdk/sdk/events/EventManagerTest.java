/*
 * Checks that a started EventManager reports a resumed activity once and passes uncaught
 * exceptions both to ErrorReporter and to the handler installed before it. It also checks that
 * reporting stops after a crash. The JVM-wide default handler is saved and restored around the
 * test, because the test and start() both replace it.
 */
package com.ironsource.adqualitysdk.sdk.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventManagerTest {

    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /**
     * Queues a latch countdown on TaskExecutor and fails the test if it has not run within 5
     * seconds.
     */
    private static void awaitBackgroundTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void resumedActivityAndCrashAreReportedAndTheCrashReachesThePreviousHandler() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previous.add(error));
        EventManager manager = EventManager.start(RuntimeEnvironment.getApplication());

        // One resumed activity yields one notification and one queued event whose activity JSON
        // names the activity class.
        Robolectric.buildActivity(Activity.class).setup();
        awaitBackgroundTasks();
        assertEquals(1, manager.notified.size());
        assertEquals(1, manager.queued.size());
        assertTrue(manager.queued.get(0).getJSONObject("activity").toString().contains(Activity.class.getName()));

        IllegalStateException crash = new IllegalStateException("crash");
        // Calling the installed handler directly runs the crash path without ending the thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(ErrorReporter.reported.contains(crash));
        assertEquals(Collections.singletonList(crash), previous);

        // After the crash, a newly resumed activity adds no notification.
        Robolectric.buildActivity(Activity.class).setup();
        awaitBackgroundTasks();
        assertEquals(1, manager.notified.size());
    }
}
