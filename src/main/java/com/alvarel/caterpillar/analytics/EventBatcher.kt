/*
 * Groups analytics signals into batches and publishes each batch on a shared flow. Callers pass
 * signals to enqueue, which sends them into an unbounded channel. Two coroutines started in init
 * both receive from that channel and add each signal to a mutex-guarded pending list. A batch is
 * emitted when the list reaches batchSize, or when the select loop waits intervalMillis without
 * receiving a signal.
 */
package com.alvarel.caterpillar.analytics

import app.analytics.HoneycombSignal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Utility for events batching. An [EventBatcher] collects enqueued events and fires a flow that is
 * observable to an external endpoint for sending each event group to.
 */
class EventBatcher(intervalMillis: Long = 3000, val batchSize: Int = 10) {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val mutex = Mutex()
    private var pending = mutableListOf<HoneycombSignal>()

    /**
     * A replay of 1 gives a late subscriber the most recent batch.
     */
    private val _flow = MutableSharedFlow<List<HoneycombSignal>>(replay = 1, extraBufferCapacity = 10)
    val flow: SharedFlow<List<HoneycombSignal>> = _flow

    private val eventChannel = Channel<HoneycombSignal>(Channel.UNLIMITED)
    public var appKey : String = ""

    init {
        scope.launch {
            collectEvents()
        }
        scope.launch {
            var shouldContinue = true
            while (shouldContinue) {
                // Each select starts a new timeout. With the defaults, three signals followed by
                // 3000 ms without another one are flushed together as one batch of three.
                shouldContinue = select {
                    eventChannel.onReceive { event ->
                        mutex.withLock {
                            pending.add(event)
                            if (pending.size >= batchSize) flushPending()
                        }
                        true
                    }
                    onTimeout(intervalMillis) {
                        mutex.withLock {
                            flushPending()
                        }
                        true
                    }
                }
            }
        }
    }
    private suspend fun collectEvents() {
        eventChannel.receiveAsFlow().collect { event ->
            mutex.withLock {
                pending.add(event)
                if (pending.size >= batchSize) {
                    flushPending()
                }
            }
        }
    }

    private fun flushPending() {
        if (pending.isNotEmpty()) {
            // Handing off this list and replacing it keeps later adds out of a batch that has
            // already been emitted. Callers must hold the mutex.
            val batch = pending
            pending = mutableListOf()
            scope.launch {
                _flow.emit(batch)
            }
        }
    }

    fun enqueue(event: HoneycombSignal) {
        scope.launch {
            eventChannel.send(event)
        }
    }
}
