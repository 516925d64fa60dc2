/*
 * Runs queued tasks one at a time on the main looper and starts the next task only after the
 * current one calls its completion callback. The running task stays at the head of the list until
 * then, so enqueue starts work only when the list was empty.
 */
package com.fentavio.appsprize.data.managers

import android.os.Handler
import android.os.Looper
import java.util.LinkedList

internal class SequentialTaskQueue {
    fun interface QueueItem {
        fun execute(onComplete: () -> Unit)
    }

    private val pendingItems = LinkedList<QueueItem>()

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun enqueue(queueItem: QueueItem) {
        pendingItems.add(queueItem)
        // if only one item is in, then we are good to process it
        if (pendingItems.size == 1) {
            postItem(queueItem)
        }
    }

    fun postItem(item: QueueItem) {
        handler.post {
            item.execute {
                // Each task must call onComplete exactly once. If it never calls it, the queue
                // stalls; a second call would remove the next task.
                pendingItems.poll()
                pendingItems.peek()?.let { nextItem ->
                    postItem(nextItem)
                }
            }
        }
    }
}
