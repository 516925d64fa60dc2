/*
 * Exercises the analytics pipeline against a local stub collector: initialization and sessions,
 * event parameters, the in-memory batcher, upload of stored batches, retry of failed uploads, and
 * keeping a row when its job fails. setUp clears the AnalyticsImpl singleton and installs a fresh
 * WorkManager, so each test starts with no instance and no queued work. Work runs on background
 * threads and the main looper advances only when idled, so the tests poll with waitFor. logged()
 * merges events still held in database rows with those the collector already has, de-duplicated by
 * uid, so a check holds whichever side an event is on.
 */
package com.alvarel.caterpillar.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.analytics.ApiClient
import app.analytics.AppInfo
import app.analytics.AppendBatchRequest
import app.analytics.AppendBatchRequestV0
import app.analytics.DeviceLog
import app.analytics.EventRepository
import app.analytics.GeoLog
import app.analytics.HoneycombSignal
import app.analytics.RetryingCallback
import app.analytics.encryptPayload
import app.analytics.toJsonString
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AnalyticsService
import stubserver.StubServer
import java.io.IOException
import java.time.Duration
import java.util.Collections
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        StubServer.start()
        app = RuntimeEnvironment.getApplication()
        // Clearing the singleton lets Initializer.initialize create a new instance in this test.
        AnalyticsImpl.instance = null
        // A fresh WorkManager with an in-memory database for each test (work-testing is not served),
        // told the main process's name, which Robolectric's application info leaves out.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setDefaultProcessName(app.packageName).build(),
            WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true))
    }

    /** Polls until [value] gives a result, running the main looper as a device would meanwhile. */
    private fun <T> waitFor(timeoutMs: Long = 30_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        // The throw after fail only satisfies the non-null return type; fail has already thrown.
        fail("timed out")
        throw AssertionError()
    }

    private fun rows(): List<BatchedEventRecord> {
        // Each call opens its own database and closes it again, so every poll reads the rows
        // fresh.
        val database = BatchedEventDatabase.create(app)
        try {
            return runBlocking { database.batchDao().getPending() }
        } finally {
            database.close()
        }
    }

    /** The events of an app as stored in its rows or, once uploaded, as the collector holds them. */
    private fun logged(appId: String): List<JsonObject> =
        (rows().filter { it.appKey == appId }.flatMap { JsonParser.parseString(it.payload).asJsonArray.map { e -> e.asJsonObject } }
            + AnalyticsService.events(appId)).distinctBy { it["uid"].asString }

    /**
     * A session counts as started once the preferences no longer report a first open.
     */
    private fun sessionStarted() = !PreferenceStore(app).isFirstOpen()

    private fun names(events: List<JsonObject>) = events.map { it["event"].asString }.sorted()

    @Test
    fun initializeStartsASessionWithFirstOpenOnlyTheFirstTime() {
        AnalyticsImpl.Initializer.initialize(app, "app-one")
        // Waiting here makes the first session record its first open before the second
        // initialization, which then sees a returning user.
        waitFor { sessionStarted().takeIf { it } }
        AnalyticsImpl.instance = null
        AnalyticsImpl.Initializer.initialize(app, "app-one")

        // Two session ids holding three events in all: first_open and session_start in one,
        // session_start alone in the other. Sorting by size tells them apart.
        val sessions = waitFor { logged("app-one").groupBy { it["sid"].asString }.takeIf { it.size == 2 && it.values.sumOf { e -> e.size } == 3 } }
        val (first, second) = sessions.values.sortedByDescending { it.size }
        assertEquals(listOf("first_open", "session_start"), names(first))
        assertEquals(listOf("session_start"), names(second))
    }

    @Test
    fun namedBundlesCarryMergedParamsAndActivitiesAreLogged() {
        AnalyticsImpl.Initializer.initialize(app, "app-two")
        val analytics = AnalyticsImpl.instance!!
        // This event is sent before the session starts and does not appear among the expected
        // names below.
        analytics.onNamedBundle("too_early", Bundle())
        waitFor { sessionStarted().takeIf { it } }
        // onBundle sets default params (dp) and onEvent sets user params (up); later named events
        // carry both next to their own params (ep), as the purchase check shows.
        analytics.onBundle(Bundle().apply { putString("channel", "store") })
        analytics.onEvent("tier", "gold")
        analytics.onNamedBundle("purchase", Bundle().apply { putString("sku", "coins_100") })
        // One activity taken through create, start, resume, pause, stop and destroy yields six
        // activity events; with first_open, session_start and purchase, that makes nine.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()

        val events = waitFor { logged("app-two").takeIf { it.size >= 9 } }
        assertEquals(listOf("activity_created", "activity_destroyed", "activity_paused", "activity_resumed",
            "activity_started", "activity_stopped", "first_open", "purchase", "session_start"), names(events))
        val purchase = events.single { it["event"].asString == "purchase" }["params"].asJsonObject
        assertEquals(JsonParser.parseString("""{"dp":{"channel":"store"},"up":{"tier":"gold"},"ep":{"sku":"coins_100"}}"""), purchase)
        val created = events.single { it["event"].asString == "activity_created" }["params"].asJsonObject
        // Activity events record the activity's class name as screen_class.
        assertEquals("android.app.Activity", created["ep"].asJsonObject["screen_class"].asString)
    }

    @Test
    fun batcherEmitsAtTenEventsOrAfterThreeSecondsWithoutEvents() = runBlocking {
        val batcher = EventBatcher()
        val batches = Channel<Pair<Long, List<HoneycombSignal>>>(Channel.UNLIMITED)
        // The collector runs on Dispatchers.Default and stamps each batch with the time it
        // arrives.
        val collecting = launch(Dispatchers.Default) { batcher.flow.collect { batches.send(System.currentTimeMillis() to it) } }
        val signal = HoneycombSignal("tap", "sid", mapOf())

        var start = System.currentTimeMillis()
        // Ten events fill a batch, so it must arrive well before any idle flush, in under 1.5 s.
        repeat(10) { batcher.enqueue(signal) }
        val (fullAt, full) = withTimeout(2_000) { batches.receive() }
        assertEquals(10, full.size)
        assertTrue(fullAt - start < 1_500)

        // The select loop's wait restarts only after an event that it takes itself (collectEvents()
        // takes the others), so a lone event is flushed three seconds after that loop's last event.
        Thread.sleep(1_500)
        start = System.currentTimeMillis()
        batcher.enqueue(signal)
        val (restAt, rest) = withTimeout(5_000) { batches.receive() }
        assertEquals(1, rest.size)
        // The loop's last event came 1.5 s before this enqueue, so the flush is expected about 3 -
        // 1.5 = 1.5 s later; the check allows anything from 1 s up.
        assertTrue("flushed after ${restAt - start} ms", restAt - start >= 1_000)
        // Cancelling the collector lets runBlocking return, since it waits for its children.
        collecting.cancel()
    }

    @Test
    fun storedBatchIsUploadedToTheCollectorAndItsRowDeletedAfterwards() {
        AnalyticsImpl.Initializer.initialize(app, "app-four")
        // Initialization stores the first_open and session_start batch as a row, while the
        // collector is still empty.
        val row = waitFor { rows().firstOrNull() }
        assertEquals("app-four", row.appKey)
        assertTrue(AnalyticsService.events("app-four").isEmpty())

        // Logging a further event leads here to the stored row being uploaded; the collector then
        // holds the two session events and the row is deleted.
        AnalyticsImpl.instance!!.onNamedBundle("level_up", Bundle())
        val received = waitFor { AnalyticsService.events("app-four").takeIf { it.size == 2 } }
        assertEquals(listOf("first_open", "session_start"), names(received))
        waitFor { rows().none { it.id == row.id }.takeIf { it } }
        // After the upload, the collector is expected to receive a health report event whose
        // result is success.
        val report = waitFor { AnalyticsService.collected().firstOrNull { it["event"].asString == "event_health_report" } }
        assertEquals("success", report["params"].asJsonObject["result"].asString)
    }

    @Test
    fun failedUploadIsSentAgainAfterTheBackoffAndTheFourthFailureIsHandedOn() {
        // A real encrypted request to the stub collector, built as the app builds one, so the
        // retried call can actually be delivered.
        val batch = AppendBatchRequest("job-five", listOf(HoneycombSignal("retry", "sid", mapOf())), null, null, null)
        val (nonce, payload) = encryptPayload("app-five", batch.toJsonString())
        val call = ApiClient().createService().storeEvents(nonce, "app-five",
            JsonObject().apply { addProperty("payload", payload) }.toString().toRequestBody("text/plain".toMediaType()))
        val outcomes = Collections.synchronizedList(mutableListOf<String>())
        val delegate = object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) { outcomes.add("delivered") }
            override fun onFailure(call: Call<Void>, t: Throwable) { outcomes.add("failed") }
        }

        // On Android, Retrofit hands the failure to the main thread, as here.
        RetryingCallback(delegate).onFailure(call, IOException("connection reset"))
        // After 10 999 ms of looper time the retry must not have run; the sleep gives any early
        // send time to reach the collector.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_999))
        Thread.sleep(300)
        assertTrue(AnalyticsService.events("app-five").isEmpty())
        // Another 4 002 ms makes 15 001 ms in all, by which time the retry must have run and the
        // delegate must have seen the delivery.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_002))
        assertEquals("retry", waitFor { AnalyticsService.events("app-five").singleOrNull() }["event"].asString)
        waitFor { outcomes.takeIf { it == listOf("delivered") } }

        val failing = RetryingCallback(delegate)
        // The first three failures on one callback are retried without telling the delegate, and
        // only the fourth is handed to its onFailure.
        repeat(3) { failing.onFailure(call, IOException("connection reset")) }
        assertEquals(listOf("delivered"), outcomes)
        failing.onFailure(call, IOException("connection reset"))
        assertEquals(listOf("delivered", "failed"), outcomes)
    }

    @Test
    fun failedUploadKeepsItsRowForTheNextSync() = runBlocking {
        val database = BatchedEventDatabase.create(app)
        val dao = database.batchDao()
        // The row is written directly, then run through a job whose repository returns Failed for
        // every call.
        dao.insert(BatchedEventRecord("app-six", Gson().toJson(listOf(HoneycombSignal("kept", "sid", mapOf())))))
        val row = dao.getPending().single()
        val unreachable = object : EventRepository {
            override suspend fun sendEvents(appKey: String, jobId: String, request: AppendBatchRequest) = WorkJob.Failed(jobId)
            override suspend fun collectBatch(jobId: String, request: AppendBatchRequestV0) = WorkJob.Failed(jobId)
        }
        val session = SessionInfo("sid", "module", DeviceLog(osVersion = 35f, advId = "id", dm = "m", os = "15"),
            GeoLog("UTC"), AppInfo(1, "1", "pkg"))

        // The failed job returns Failed and leaves the row pending, unchanged, for the next sync.
        assertTrue(BatchedEventJob(row, dao, session, unreachable).execute() is WorkJob.Failed)
        assertEquals(listOf(row), dao.getPending())
        database.close()
    }
}
