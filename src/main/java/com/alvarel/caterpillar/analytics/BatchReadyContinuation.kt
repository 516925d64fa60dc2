/*
 * Hands a finished event batch to the wrapper's job queue as a SaveEventBatchJob that writes into
 * its database.
 */
package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabaseWrapper
import com.google.gson.Gson

internal suspend fun BatchedEventDatabaseWrapper.onBatchReady(
    appKey: String,
    events: List<HoneycombSignal>,
) {
    jobQueue.submit(SaveEventBatchJob(database, Gson(), appKey, events))
}
