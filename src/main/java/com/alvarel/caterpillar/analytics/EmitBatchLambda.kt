package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal

class EmitBatchLambda(
    private val batcher: EventBatcher,
    private val batch: List<HoneycombSignal>,
) {
    suspend operator fun invoke() {
        // Suspends until the batcher's flow accepts the batch.
        batcher._flow.emit(batch)
    }
}
