package com.alvarel.caterpillar.analytics

import app.analytics.AnalyticsJob
import app.analytics.SuspendResults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class WorkerManager(private val jobScope: CoroutineScope, threads:Int,resultChannel: Channel<WorkJob?>?){
    // Pool of readers; its capacity limits how many jobs run at once
    private val readerChannel = Channel<SuspendResults>(threads)
    /**
     * Int.MAX_VALUE is Channel.UNLIMITED, so submit never suspends.
     */
    private val dispatchChannel = Channel<AnalyticsJob>(Int.MAX_VALUE)
    private val workers = ArrayList<Job>()
    init {
        jobScope.launch {
            repeat(threads) {
                jobScope.launch {
                    readerChannel.send(SuspendResults())
                }
            }

            while (true){
                val work = dispatchChannel.receive()
                // Taken after the work item, so each item waits for a free reader; at most threads
                // jobs run at once.
                val readerJob = readerChannel.receive()
                workers.add(launch {
                    val jobResult = work.execute()
                    jobScope.launch { resultChannel?.send(jobResult) }
                    // The reader returns to the pool once the result is handed off; with a null
                    // resultChannel the result is dropped.
                    jobScope.launch { readerChannel.send(readerJob) }
                })
            }
        }
    }

    suspend fun submit(work:AnalyticsJob){
        dispatchChannel.send(work)
    }
}
