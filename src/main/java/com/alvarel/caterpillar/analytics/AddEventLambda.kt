package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal

class AddEventLambda(
    private val batcher: EventBatcher,
    private val event: HoneycombSignal
) {
    suspend operator fun invoke() {
        // May suspend until eventChannel accepts the event.
        batcher.eventChannel.send(event)
    }
}
