/*
 * Stores a list of HoneycombSignal events as one JSON-serialized BatchedEventRecord tagged with
 * appKey, then reports success.
 */
package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal
import app.analytics.AnalyticsJob
import com.google.gson.Gson
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabase
import java.util.UUID

class SaveEventBatchJob(
    private val db: BatchedEventDatabase,
    private val gson: Gson,
    private val appKey: String,
    private val list: List<HoneycombSignal>,
) : AnalyticsJob {
    override suspend fun execute(): WorkJob {
        val record =
            BatchedEventRecord(
                appKey,
                gson.toJson(list),
            )
        db
            .batchDao()
            .insert(record)

        // The ID is a fresh random UUID, not tied to the stored record; success is returned only
        // if the insert above does not throw.
        return WorkJob.Succeeded(UUID.randomUUID().toString())
    }
}
