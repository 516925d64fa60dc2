package app.analytics

import com.alvarel.caterpillar.analytics.WorkJob

interface EventRepository {
    /**
     * Both methods suspend until the call completes with a WorkJob.
     */
    suspend fun sendEvents(apiKey: String, nonce: String, dto: AppendBatchRequest): WorkJob

    suspend fun fetchConfig(clientToken: String, request: AppendBatchRequestV0): WorkJob
}
