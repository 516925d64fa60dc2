package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal
import app.analytics.SessionWriter
import android.content.Context
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabaseWrapper

internal class EventRepository(private val databaseWrap: BatchedEventDatabaseWrapper) : SessionWriter {

    /**
     * Each signal goes straight to the batching database wrapper, unfiltered.
     */
    override suspend fun upsertSession(appId: String, event: HoneycombSignal) =
        databaseWrap.addEvent(appId, event)

    object EventRepositoryFactory {
        fun create(context: Context): EventRepository = EventRepository(BatchedEventDatabaseWrapper.Factory.create(context))
    }
}
