/*
 * Stores events by forwarding each one, with its app key, to a batched database wrapper that the
 * factory builds from a Context.
 */
package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal
import app.analytics.EventWriter
import android.content.Context
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabaseWrapper

internal class EventRepository(private val databaseWrap: BatchedEventDatabaseWrapper) : EventWriter {

    override suspend fun addEvent(appKey: String, event: HoneycombSignal) =
        databaseWrap.addEvent(appKey, event)

    object EventRepositoryFactory {
        fun create(context: Context): EventRepository = EventRepository(BatchedEventDatabaseWrapper.Factory.create(context))
    }
}
