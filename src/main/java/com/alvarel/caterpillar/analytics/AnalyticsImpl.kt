/*
 * Records analytics events for one app session and schedules a single background sync of them.
 * Construction launches initSession on an IO coroutine. It builds the sync work request from the
 * session details and app key, sets sessionId, routes activity lifecycle callbacks into
 * onNamedBundle, and logs session_start plus a one-time first_open. Each named event is merged
 * with the stored user and default properties, written to the repository on the IO scope, and
 * starts the unique sync job unless one is still unfinished. Initializer creates the shared
 * instance once.
 */
package com.alvarel.caterpillar.analytics

import app.analytics.ActivityLogger
import app.analytics.BundleMerger
import app.analytics.ContextInitializer
import app.analytics.HoneycombSignal
import app.analytics.KeyStore
import app.analytics.EventWriter
import app.analytics.SdkIdentity.uuid as WORKER_MAN_UNIQUE_SYNC_JOB_UUID
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.callback.EventCallback
import com.google.gson.Gson
import com.alvarel.caterpillar.analytics.implementation.scheduled_reader.EventSyncWork
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AnalyticsImpl(
    private val application: Application,
    private val appKey: String,
    transformer: BundleParamsMapper,
    repo: EventRepository,
    networkRepository: EventApiRepository,
    sharedPrefHelper: PreferenceStore,
    private val workerManager: WorkManager,
    contextInitializer: ContextInitializer,
) : EventCallback, IAnalyticsImpl {

    private val transformer: BundleMerger = transformer
    private val repository: EventWriter = repo
    private val sharedPrefHelper: KeyStore = sharedPrefHelper
    private lateinit var sessionId: String
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Activity lifecycle events are reported through onNamedBundle, so they follow the same
     * session check, logging and sync path as app events.
     */
    private val lifecycleCallbacks = ActivityLogger(::onNamedBundle)

    // Built here but not attached to the sync work request
    private val networkConstraints =
        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    private var syncWorkRequest: OneTimeWorkRequest? = null
    private var userProperties: Bundle? = Bundle()
    private var defaultProperties: Bundle? = Bundle()

    /**
     * Session setup runs asynchronously, so events sent right after construction can arrive before
     * sessionId is set; onNamedBundle drops them.
     */
    init {
        this@AnalyticsImpl.scope.launch {
            initSession()
        }
    }

    override suspend fun initSession() {
        val context = application.applicationContext
        val sessionRequest = getCreateSessionRequest(context, enabled, sharedPrefHelper)
        val workInputData = Data.Builder()
            .putString("session_details", Gson().toJson(sessionRequest))
            .putString("app_id", appKey)
            .build()
        syncWorkRequest =
            OneTimeWorkRequest.Builder(EventSyncWork::class.java)
                .setInputData(workInputData)
                .build()
        // This must be set before the logEventInternal calls below, because their coroutines read
        // sessionId.
        sessionId = sessionRequest.sessionId
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        Bundle().apply {
            putLong("at", System.currentTimeMillis())
        }.also {
            logEventInternal("session_start", it)
        }
        if (sharedPrefHelper.isFirstOpen()) {
            Bundle().apply {
                putLong("at", System.currentTimeMillis())
            }.also {
                logEventInternal("first_open", it)
            }
            // Clearing the flag means first_open is logged only for the first session that finds
            // it set.
            sharedPrefHelper.clearFirstOpen()
        }
    }

    override fun onNamedBundle(key: String, bundle: Bundle) {
        // This guards both sessionId and syncWorkRequest, since initSession assigns both.
        if (!::sessionId.isInitialized) {
            Log.e("HCMB_LOGGER", "Wait for SDK to initialize before sending events.")
            return
        }
        logEventInternal(key, bundle)
        // Blocks the calling thread until WorkManager returns the work info of the unique job.
        val workInfo = workerManager.getWorkInfosForUniqueWork(WORKER_MAN_UNIQUE_SYNC_JOB_UUID.toString()).get().firstOrNull()
        // With no work info the state is null, and null != false is true, so the job is enqueued.
        // A running job gives false and is skipped. With KEEP, WorkManager also leaves any pending
        // job of this name in place.
        if (workInfo?.state?.isFinished != false && syncWorkRequest != null) {
            val workContinuation =
                workerManager.beginUniqueWork(
                    WORKER_MAN_UNIQUE_SYNC_JOB_UUID.toString(),
                    ExistingWorkPolicy.KEEP,
                    syncWorkRequest!!,
                )
            workContinuation.enqueue()
        }
    }

    override fun onEvent(key: String, value: String) {
        // Each key keeps its latest value, and these user properties are merged into every later
        // event.
        userProperties?.putString(key, value)
    }

    override fun onBundle(bundle: Bundle) {
        // This replaces the whole default set rather than adding to it.
        defaultProperties = bundle
    }

    private fun logEventInternal(key: String, bundle: Bundle) {
        // Properties are merged on the calling thread, so changes made after this call don't reach
        // this event. A null bundle counts as empty.
        val properties = transformer.mergeBundles(
            userProperties ?: Bundle(),
            bundle,
            defaultProperties ?: Bundle()
        )
        scope.launch {
            repository.addEvent(
                appKey,
                HoneycombSignal(key, sessionId, properties),
            )
        }
    }

    companion object {
        var instance: EventCallback? = null
        /**
         * initSession reads this when it builds the session request.
         */
        var enabled = true
    }

    object Initializer {
        fun initialize(
            context: Application,
            appId: String,
        ) {
            // Later calls return here, so a second appId is ignored while an instance exists.
            if (instance != null) return
            val mapper = BundleParamsMapper.Factory.create()
            val repository = EventRepository.EventRepositoryFactory.create(context)
            val networkRepository = EventApiRepository.EventApiRepositoryProvider.getInstance()
            val prefs = PreferenceStore.PreferenceStoreFactory.create(context)
            val workManager = WorkManager.getInstance(context)
            val contextInitializer = ContextInitializer(context)
            instance =
                AnalyticsImpl(
                    context,
                    appId,
                    mapper,
                    repository,
                    networkRepository,
                    prefs,
                    workManager,
                    contextInitializer
                )
        }
    }
}
