/*
 * Links an EventBatcher to the database. addEvent stamps the batcher with the app id and queues
 * the signal. A coroutine started at construction collects each batch from the batcher's flow and
 * passes it to onBatchReady with the batcher's current app key.
 */
package com.alvarel.caterpillar.analytics.implementation.room

import android.content.Context
import app.analytics.HoneycombSignal
import com.alvarel.caterpillar.analytics.EventBatcher
import com.alvarel.caterpillar.analytics.WorkerManager
import com.alvarel.caterpillar.analytics.onBatchReady
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Batches the signals of one app and stores each batch as a row of [database], through [jobQueue].
 */
internal class BatchedEventDatabaseWrapper(val database: BatchedEventDatabase) {
    private val scope = CoroutineScope(Dispatchers.IO)
    private val batcher = EventBatcher()
    val jobQueue = WorkerManager(scope, 1, null)

    init {
        scope.launch {
            // collect suspends for as long as the flow emits, so this coroutine stays active for
            // the life of the scope.
            batcher.flow.collect { onBatchReady(batcher.appKey, it) }
        }
    }

    suspend fun addEvent(appId: String, event: HoneycombSignal) {
        batcher.appKey = appId
        batcher.enqueue(event)
    }

    object Factory {
        fun create(context: Context) = BatchedEventDatabaseWrapper(BatchedEventDatabase.create(context))
    }
}
