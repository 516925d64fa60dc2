/*
 * Checks DefaultScheduler against a real SQLite event store and the datatransport library's CCT
 * backend, both built by hand from the library's factories in setUp. scheduler() wires a scheduler
 * whose executor is Runnable::run, so schedule() finishes and invokes its callback before
 * returning, and the assertions can follow directly. Every outcome lands in results: null for
 * success, an exception otherwise. Success must leave a pending event in the store and one pending
 * job; a refusal must leave neither.
 */
package app.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultSchedulerTest {

    /**
     * Collects the callback outcomes of a test; JUnit creates a new instance per test, so the list
     * starts empty.
     */
    private final List<Exception> results = new ArrayList<>();
    private Context context;
    private SQLiteEventStore store;
    private Clock wallClock;
    private TransportBackend cct;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        wallClock = TimeModule_EventClockFactory.eventClock();
        Clock uptimeClock = TimeModule_UptimeClockFactory.uptimeClock();
        store = SQLiteEventStore_Factory.newInstance(wallClock, uptimeClock, EventStoreModule_StoreConfigFactory.storeConfig(),
                SchemaManager_Factory.newInstance(context, EventStoreModule_DbNameFactory.dbName(), EventStoreModule_SchemaVersionFactory.schemaVersion()),
                context::getPackageName);
        // The backend is created under the name "cct", which the registry in the first test looks
        // up.
        cct = new CctBackendFactory().create(CreationContext.create(context, wallClock, uptimeClock, "cct"));
    }

    @After
    public void tearDown() {
        // Closing the store after each test releases its database.
        store.close();
    }

    private DefaultScheduler scheduler(BackendRegistry registry) {
        // The factories take providers, so each dependency is wrapped in a lambda, and get()
        // builds the instance.
        WorkScheduler uploader = WorkSchedulerFactory.create(() -> context, () -> store,
                SchedulerConfigFactory.create(() -> wallClock), () -> wallClock).get();
        return DefaultSchedulerFactory.create(() -> Runnable::run, () -> registry, () -> uploader, () -> store, () -> store).get();
    }

    private static EventInternal event() {
        // A minimal event with a transport name, both timestamps and a two-byte proto payload; its
        // content is never inspected.
        return EventInternal.builder()
                .setTransportName("metrics")
                .setEventMillis(1000L)
                .setUptimeMillis(500L)
                .setEncodedPayload(new EncodedPayload(Encoding.of("proto"), new byte[]{8, 1}))
                .build();
    }

    private static TransportContext target(String backend) {
        return TransportContext.builder().setBackendName(backend).build();
    }

    private JobScheduler jobs() {
        // Robolectric's JobScheduler records scheduled jobs, so the pending jobs show whether an
        // upload was arranged.
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void eventForKnownBackendIsPersistedAndUploadScheduled() {
        // The registry returns the cct backend only for the name "cct".
        scheduler(name -> "cct".equals(name) ? cct : null).schedule(target("cct"), event(), results::add);

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(store.hasPendingEventsFor(target("cct")));
        assertEquals(1, jobs().getAllPendingJobs().size());
    }

    @Test
    public void unknownBackendOrFailingBackendIsRefusedThroughTheCallback() {
        // With no backend registered, schedule is expected to report an IllegalArgumentException
        // naming the backend through the callback instead of throwing.
        scheduler(name -> null).schedule(target("unknown"), event(), results::add);
        // decorate throws to drive the failure path; send throws AssertionError, so reaching it
        // would fail the test.
        TransportBackend failing = new TransportBackend() {
            @Override
            public EventInternal decorate(EventInternal event) {
                throw new IllegalStateException("cannot decorate");
            }

            @Override
            public com.google.android.datatransport.runtime.backends.BackendResponse send(
                    com.google.android.datatransport.runtime.backends.BackendRequest request) {
                throw new AssertionError();
            }
        };
        scheduler(name -> failing).schedule(target("failing"), event(), results::add);

        // Both refusals reach the callback in order, and nothing is stored or scheduled for
        // either.
        assertEquals(2, results.size());
        assertTrue(results.get(0) instanceof IllegalArgumentException);
        assertEquals("Transport backend 'unknown' is not registered", results.get(0).getMessage());
        assertEquals("cannot decorate", results.get(1).getMessage());
        assertFalse(store.hasPendingEventsFor(target("unknown")));
        assertFalse(store.hasPendingEventsFor(target("failing")));
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }
}
