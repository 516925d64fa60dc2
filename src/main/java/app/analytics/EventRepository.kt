/*
 * Two suspending upload calls that differ in request format; only sendEvents takes the app key.
 */
package app.analytics

import com.alvarel.caterpillar.analytics.WorkJob

interface EventRepository {
    /**
     * Both methods suspend until the call completes with a WorkJob.
     */
    suspend fun sendEvents(appKey: String, jobId: String, request: AppendBatchRequest): WorkJob

    suspend fun collectBatch(jobId: String, request: AppendBatchRequestV0): WorkJob
}
