package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabaseWrapper

internal suspend fun BatchedEventDatabaseWrapper.onBatchReady(
    batchId: String,
    events: List<HoneycombSignal>,
) {
    // Saving is queued on jobQueue rather than run inline.
    jobQueue.sendSession(SaveEventBatchJob(database, eventDao, batchId, events))
}
