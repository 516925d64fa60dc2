package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class EventChannelCollector(
    private val batcher: EventBatcher,
) : FlowCollector<HoneycombSignal> {
    override suspend fun emit(value: HoneycombSignal) = collectEvent(value)

    suspend fun collectEvent(event: HoneycombSignal) {
        // Holding batcher.mutex keeps this add from interleaving with other holders of that lock.
        batcher.mutex.withLock {
            batcher.pending.add(event)
        }
    }
}
